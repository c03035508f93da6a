/*
 * Declares the map screen's Dagger component: it combines WiFiMapProMapModule with
 * ApplicationComponent, exposes the presenter and the activity context, and fills the fragment's
 * injected presenter.
 */
package com.zalmelix.wifimap.ui.map;

import android.content.Context;

import com.zalmelix.wifimap.ui.ApplicationComponent;
import com.zalmelix.wifimap.ui.mvp.PerActivityScope;

import dagger.Component;

/**
 * See {@link WiFiMapProMapModule}
 */

@PerActivityScope
@Component(modules = {WiFiMapProMapModule.class},
        dependencies = ApplicationComponent.class)
interface WiFiMapProMapComponent {
    WiFiMapProMapPresenter getPresenter();

    Context getContext();

    void inject(WiFiMapProMapFragment fragment);
}
