/*
 * Turns three dependency providers into a presenter. Each get() fetches a fresh Resources,
 * DisplayMetrics and ApplicationDataProvider and passes them to
 * WiFiMapProMapModule.providesPresenter. Nothing is cached, so each call returns whatever the
 * module builds, and a null result fails with NullPointerException carrying the given message. The
 * component creates it through create().
 */
package com.zalmelix.wifimap.ui.map;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zalmelix.wifimap.ui.ApplicationDataProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WiFiMapProMapModule_ProvidesPresenterFactory implements Factory<WiFiMapProMapPresenter> {
  private final WiFiMapProMapModule module;
  private final javax.inject.Provider<Resources> resourcesProvider;
  private final javax.inject.Provider<DisplayMetrics> displayMetricsProvider;
  private final javax.inject.Provider<ApplicationDataProvider> applicationDataProvider;

  public WiFiMapProMapModule_ProvidesPresenterFactory(
      WiFiMapProMapModule module,
      javax.inject.Provider<Resources> resourcesProvider,
      javax.inject.Provider<DisplayMetrics> displayMetricsProvider,
      javax.inject.Provider<ApplicationDataProvider> applicationDataProvider) {
    // These asserts check only when assertions are enabled; otherwise a null provider shows up
    // later, as a NullPointerException inside get().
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
  public WiFiMapProMapPresenter get() {
    // The three providers are called in argument order before the module method runs, so a failing
    // provider stops the call before any presenter is built.
    return Preconditions.checkNotNull(
        module.providesPresenter(resourcesProvider.get(), displayMetricsProvider.get(), applicationDataProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point the component uses; it just calls the constructor with the same arguments.
   */
  public static Factory<WiFiMapProMapPresenter> create(
      WiFiMapProMapModule module,
      javax.inject.Provider<Resources> resourcesProvider,
      javax.inject.Provider<DisplayMetrics> displayMetricsProvider,
      javax.inject.Provider<ApplicationDataProvider> applicationDataProvider) {
    return new WiFiMapProMapModule_ProvidesPresenterFactory(
        module, resourcesProvider, displayMetricsProvider, applicationDataProvider);
  }
}
