/*
 * Sets SplashScreenActivity's presenter field from a provider, either through injectMembers on an
 * instance or through the static injectPresenter.
 */
package com.zalmelix.wifimap.ui.splash;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashScreenActivity_MembersInjector
    implements MembersInjector<SplashScreenActivity> {
  private final Provider<SplashScreenPresenter> presenterProvider;

  public SplashScreenActivity_MembersInjector(Provider<SplashScreenPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SplashScreenActivity> create(
      Provider<SplashScreenPresenter> presenterProvider) {
    return new SplashScreenActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SplashScreenActivity instance) {
    // The explicit check makes a null activity fail with a clear message; the static
    // injectPresenter below has no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether two activities share one presenter depends on
    // how the provider is scoped.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      SplashScreenActivity instance, Provider<SplashScreenPresenter> presenterProvider) {
    // Does the same assignment for callers that hold a provider but no injector instance.
    instance.presenter = presenterProvider.get();
  }
}
