/*
 * Adapts PointPanelModule.providesPresenter to Dagger's Provider interface. Each get pulls
 * Resources, DisplayMetrics and the ApplicationDataProvider from their providers and calls the
 * module, so nothing is cached and every call yields a newly built presenter.
 */
package com.zalmelix.wifimap.ui.pointpanel;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zalmelix.wifimap.ui.ApplicationDataProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PointPanelModule_ProvidesPresenterFactory
    implements Factory<PointPanelPresenter> {
  private final PointPanelModule module;

  private final Provider<Resources> resourcesProvider;

  private final Provider<DisplayMetrics> displayMetricsProvider;

  private final Provider<ApplicationDataProvider> applicationDataProvider;

  public PointPanelModule_ProvidesPresenterFactory(
      PointPanelModule module,
      Provider<Resources> resourcesProvider,
      Provider<DisplayMetrics> displayMetricsProvider,
      Provider<ApplicationDataProvider> applicationDataProvider) {
    // These asserts only run with assertions enabled; otherwise a null argument is stored and
    // fails later, at get.
    assert module != null;
    this.module = module;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
    assert displayMetricsProvider != null;
    this.displayMetricsProvider = displayMetricsProvider;
    assert applicationDataProvider != null;
    this.applicationDataProvider = applicationDataProvider;
  }

  @Override
  public PointPanelPresenter get() {
    // A null from the module becomes a NullPointerException here, so no null presenter reaches the
    // fragment.
    return Preconditions.checkNotNull(
        module.providesPresenter(
            resourcesProvider.get(), displayMetricsProvider.get(), applicationDataProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creator used by DaggerPointPanelComponent.initialize; it is equivalent to calling the
   * constructor.
   */
  public static Factory<PointPanelPresenter> create(
      PointPanelModule module,
      Provider<Resources> resourcesProvider,
      Provider<DisplayMetrics> displayMetricsProvider,
      Provider<ApplicationDataProvider> applicationDataProvider) {
    return new PointPanelModule_ProvidesPresenterFactory(
        module, resourcesProvider, displayMetricsProvider, applicationDataProvider);
  }
}
