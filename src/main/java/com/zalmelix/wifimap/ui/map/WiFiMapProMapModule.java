/*
 * Supplies the map screen's Context and presenter from the fragment it holds. Both read
 * fragment.getActivity() when called, not when the module is constructed, so they reflect whatever
 * activity the fragment is attached to at that moment.
 */
package com.zalmelix.wifimap.ui.map;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import com.zalmelix.wifimap.ui.ApplicationDataProvider;

import dagger.Module;
import dagger.Provides;

@Module
class WiFiMapProMapModule {
    private final Fragment fragment;

    WiFiMapProMapModule(Fragment fragment) {
        this.fragment = fragment;
    }

    @Provides
    Context providesContext() {
        return fragment.getActivity();
    }

    @Provides
    WiFiMapProMapPresenter providesPresenter(Resources resources,
                                             DisplayMetrics metrics,
                                             ApplicationDataProvider appDataProvider) {

        // Builds a new presenter on every call; this module keeps no instance.
        return new WiFiMapProMapPresenter(fragment.getActivity(), resources, metrics, appDataProvider);
    }
}
