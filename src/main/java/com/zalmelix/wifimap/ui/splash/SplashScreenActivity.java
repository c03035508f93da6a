/*
 * Splash activity that builds its component in injectDependencies. In onCreate it attaches itself
 * to the presenter and starts initialization, and in onDestroy it detaches before the base
 * teardown.
 */
package com.zalmelix.wifimap.ui.splash;

import android.os.Bundle;

import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.ui.base.BaseActivity;

import javax.inject.Inject;

public class SplashScreenActivity extends BaseActivity implements SpashScreenView {

    @Inject
    SplashScreenPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.attachViews(thisInstance(), SpashScreenView.emptyView);
        presenter.startInitializing();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void injectDependencies() {
        // A new component is built on each call, with a module holding this activity as its
        // context, and inject fills the presenter field.
        SplashScreenComponent splashScreenComponent = DaggerSplashScreenComponent.builder().splashScreenModule(new SplashScreenModule(thisInstance())).applicationComponent(getApplicationComponent()).build();
        splashScreenComponent.inject(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_splash_screen;
    }

    private SplashScreenActivity thisInstance() {
        return this;
    }
}
