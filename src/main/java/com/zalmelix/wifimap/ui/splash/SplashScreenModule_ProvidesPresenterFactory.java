/*
 * Adapts the module's providesPresenter method to a provider. Each get() resolves a context and
 * navigation utils from their providers, calls the module method with them, and rejects a null
 * result.
 */
package com.zalmelix.wifimap.ui.splash;

import android.content.Context;

import com.zalmelix.wifimap.utils.NavigationUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SplashScreenModule_ProvidesPresenterFactory implements Factory<SplashScreenPresenter> {
  private final SplashScreenModule module;

  private final Provider<Context> contextProvider;

  private final Provider<NavigationUtils> navigationUtilsProvider;

  public SplashScreenModule_ProvidesPresenterFactory(
      SplashScreenModule module,
      Provider<Context> contextProvider,
      Provider<NavigationUtils> navigationUtilsProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert navigationUtilsProvider != null;
    this.navigationUtilsProvider = navigationUtilsProvider;
  }

  @Override
  public SplashScreenPresenter get() {
    // A null return from providesPresenter throws a NullPointerException with this message instead
    // of being handed to the caller.
    return Preconditions.checkNotNull(
        module.providesPresenter(contextProvider.get(), navigationUtilsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only wraps its arguments; nothing is resolved until get() is called.
   */
  public static Factory<SplashScreenPresenter> create(
      SplashScreenModule module,
      Provider<Context> contextProvider,
      Provider<NavigationUtils> navigationUtilsProvider) {
    return new SplashScreenModule_ProvidesPresenterFactory(
        module, contextProvider, navigationUtilsProvider);
  }
}
