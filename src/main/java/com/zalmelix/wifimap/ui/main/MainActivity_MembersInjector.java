/*
 * Fills MainActivity's resources and presenter fields from two providers. injectMembers sets both,
 * resources first, calling get once for each, so the providers decide whether an instance is fresh
 * or shared. The static methods each set one field.
 */
package com.zalmelix.wifimap.ui.main;

import android.content.res.Resources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainPresenter> presenterProvider;

  private final Provider<Resources> resourcesProvider;

  public MainActivity_MembersInjector(
      Provider<MainPresenter> presenterProvider, Provider<Resources> resourcesProvider) {
    // Checked only when Java assertions are enabled; otherwise a null provider fails later, on
    // get.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MainPresenter> presenterProvider, Provider<Resources> resourcesProvider) {
    return new MainActivity_MembersInjector(presenterProvider, resourcesProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null instance throws before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.resources = resourcesProvider.get();
    instance.presenter = presenterProvider.get();
  }

  public static void injectResources(MainActivity instance, Provider<Resources> resourcesProvider) {
    instance.resources = resourcesProvider.get();
  }

  public static void injectPresenter(MainActivity instance, Provider<MainPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
