/*
 * Per-activity Dagger component built from the splash module and the application component; it
 * injects the splash activity and exposes its context and presenter.
 */
package com.zalmelix.wifimap.ui.splash;

import android.content.Context;

import com.zalmelix.wifimap.ui.ApplicationComponent;
import com.zalmelix.wifimap.ui.mvp.PerActivityScope;

import dagger.Component;

@PerActivityScope
@Component(dependencies = {ApplicationComponent.class}, modules = {SplashScreenModule.class})
interface SplashScreenComponent {

    void inject(SplashScreenActivity activity);

    Context getContext();

    SplashScreenPresenter getPresenter();
}
