/*
 * Builds a SplashScreenPresenter through its injectable constructor. get() takes a context, an
 * activity and navigation utils from the stored providers, constructs the presenter, and passes it
 * through the members injector before returning it. Each call yields a new instance. In the splash
 * component shown, the presenter comes from the module's providesPresenter factory instead.
 */
package com.zalmelix.wifimap.ui.splash;

import android.app.Activity;
import android.content.Context;

import com.zalmelix.wifimap.utils.NavigationUtils;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class SplashScreenPresenter_Factory implements Factory<SplashScreenPresenter> {
  private final MembersInjector<SplashScreenPresenter> splashScreenPresenterMembersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<Activity> activityProvider;

  private final Provider<NavigationUtils> navigationUtilsProvider;

  public SplashScreenPresenter_Factory(
      MembersInjector<SplashScreenPresenter> splashScreenPresenterMembersInjector,
      Provider<Context> contextProvider,
      Provider<Activity> activityProvider,
      Provider<NavigationUtils> navigationUtilsProvider) {
    // These asserts only run when assertions are enabled at runtime; with them off, a null
    // provider fails later, in get().
    assert splashScreenPresenterMembersInjector != null;
    this.splashScreenPresenterMembersInjector = splashScreenPresenterMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert navigationUtilsProvider != null;
    this.navigationUtilsProvider = navigationUtilsProvider;
  }

  @Override
  public SplashScreenPresenter get() {
    return MembersInjectors.injectMembers(
        splashScreenPresenterMembersInjector,
        new SplashScreenPresenter(
            contextProvider.get(), activityProvider.get(), navigationUtilsProvider.get()));
  }

  /**
   * Static entry point that stores the providers without resolving them.
   */
  public static Factory<SplashScreenPresenter> create(
      MembersInjector<SplashScreenPresenter> splashScreenPresenterMembersInjector,
      Provider<Context> contextProvider,
      Provider<Activity> activityProvider,
      Provider<NavigationUtils> navigationUtilsProvider) {
    return new SplashScreenPresenter_Factory(
        splashScreenPresenterMembersInjector,
        contextProvider,
        activityProvider,
        navigationUtilsProvider);
  }
}
