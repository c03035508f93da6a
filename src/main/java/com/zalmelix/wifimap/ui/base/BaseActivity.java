/*
 * Shared base for activities. getApplicationComponent casts the Application to
 * WiFiMapProApplication, so an application of another class throws ClassCastException.
 */
package com.zalmelix.wifimap.ui.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.zalmelix.wifimap.ui.ApplicationComponent;
import com.zalmelix.wifimap.ui.WiFiMapProApplication;

/**
 * Базовая активность: вызывает injectDependencies() в onCreate, до того как подкласс продолжит,
 * затем ставит разметку из getContentLayout() и привязывает её через ButterKnife.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public ApplicationComponent getApplicationComponent() {
        return ((WiFiMapProApplication) getApplication()).getApplicationComponent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses get their fields injected before any view exists.
        injectDependencies();
        setContentView(getContentLayout());
        // Bound after setContentView, since ButterKnife looks up the views in the layout just set.
        ButterKnife.bind(this);
    }

    @LayoutRes
    public abstract int getContentLayout();

    public abstract void injectDependencies();
}
