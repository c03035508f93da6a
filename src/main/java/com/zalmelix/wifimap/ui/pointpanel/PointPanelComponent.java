/*
 * Dagger component for the point panel, scoped with PerActivityScope. It takes Resources,
 * DisplayMetrics and the ApplicationDataProvider from ApplicationComponent and offers fragment
 * injection, a context and a presenter.
 */
package com.zalmelix.wifimap.ui.pointpanel;

import android.content.Context;

import com.zalmelix.wifimap.ui.ApplicationComponent;
import com.zalmelix.wifimap.ui.mvp.PerActivityScope;

import dagger.Component;

@PerActivityScope
@Component(
        dependencies = ApplicationComponent.class,
        modules = {PointPanelModule.class}
)
interface PointPanelComponent {
    void inject(PointPanelFragment fragment);

    Context getContext();

    PointPanelPresenter getPresenter();
}
