/*
 * Map fragment base that a subclass extends by naming an overlay layout and doing its own
 * injection. The overlay's ButterKnife bindings live from onCreateView until onDestroyView.
 * getApplicationComponent lets the subclass reach the shared application graph during that
 * injection.
 */
package com.zalmelix.wifimap.ui.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalmelix.wifimap.ui.ApplicationComponent;
import com.zalmelix.wifimap.ui.WiFiMapProApplication;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Базовый фрагмент карты: добавляет поверх карты разметку из getContentLayout(),
 * привязывает её через ButterKnife и вызывает injectDependencies() в onCreate.
 */

public abstract class BaseMapFragment extends SupportMapFragment{

    /**
     * Set only when onCreateView finds a ViewGroup to add the overlay to; otherwise it stays null
     * and nothing is bound.
     */
    private Unbinder unbinder;

    public ApplicationComponent getApplicationComponent() {
        // Casts the activity's application, so this works only while the fragment is attached and
        // the application is a WiFiMapProApplication.
        return ((WiFiMapProApplication)getActivity().getApplication()).getApplicationComponent();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the subclass injects before any view is created or bound.
        injectDependencies();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null && view instanceof ViewGroup) {
            // Inflating against the map view with attachToRoot false lets the layout's params
            // resolve, and adding it afterwards as the last child draws it above the map.
            View v = LayoutInflater.from(getContext()).inflate(getContentLayout(), (ViewGroup) view, false);
            ((ViewGroup) view).addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            unbinder = ButterKnife.bind(this, v);

        }
        return view;
    }

    @LayoutRes
    public abstract int getContentLayout();

    @Override
    public void onDestroyView() {
        // Skipped when onCreateView never bound an overlay.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    public abstract void injectDependencies();

}
