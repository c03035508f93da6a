/*
 * Component that takes its shared services from ApplicationComponent and the rest from MainModule,
 * injecting MainActivity.
 */
package com.zalmelix.wifimap.ui.main;

import android.content.Context;

import com.zalmelix.wifimap.ui.ApplicationComponent;
import com.zalmelix.wifimap.ui.mvp.PerActivityScope;

import dagger.Component;

@PerActivityScope
@Component(dependencies = ApplicationComponent.class, modules = MainModule.class)
interface MainComponent {

    void inject(MainActivity activity);
    Context getContext();
    MainPresenter getPresenter();

}
