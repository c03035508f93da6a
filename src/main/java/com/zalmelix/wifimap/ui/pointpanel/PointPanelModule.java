/*
 * Dagger module built around one fragment. It offers the fragment's current activity as the
 * Context and builds a PointPanelPresenter from that activity plus the application-level
 * Resources, DisplayMetrics and data provider.
 */
package com.zalmelix.wifimap.ui.pointpanel;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import com.zalmelix.wifimap.ui.ApplicationDataProvider;

import dagger.Module;
import dagger.Provides;

@Module
class PointPanelModule {
    private final Fragment fragment;

    PointPanelModule(Fragment fragment) {
        this.fragment = fragment;
    }

    @Provides
    Context providesContext() {
        // getActivity is read on each call and returns null when the fragment is not attached at
        // that moment.
        return fragment.getActivity();
    }

    @Provides
    PointPanelPresenter providesPresenter(Resources resources, DisplayMetrics displayMetrics, ApplicationDataProvider applicationDataProvider) {
        return new PointPanelPresenter(fragment.getActivity(), resources, displayMetrics, applicationDataProvider);
    }
}
