/*
 * Supplies the splash screen's context and presenter from the activity passed to the constructor.
 */
package com.zalmelix.wifimap.ui.splash;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.zalmelix.wifimap.utils.NavigationUtils;

import dagger.Module;
import dagger.Provides;

@Module
class SplashScreenModule {

    private final AppCompatActivity activity;

    SplashScreenModule(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Provides
    public Context providesContext() {
        return activity;
    }

    @Provides
    public SplashScreenPresenter providesPresenter(Context context, NavigationUtils navigationUtils) {
        // In the component, the context argument comes from providesContext, so it is the same
        // activity as the second argument.
        return new SplashScreenPresenter(context, activity, navigationUtils);
    }

}
