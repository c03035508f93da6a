/*
 * Builds a MainPresenter on demand by resolving eight providers and handing their values to
 * MainModule.providesPresenter. The factory holds no instance, so every get builds a new presenter
 * and queries each provider again. create is a static shortcut for the constructor. The owning
 * component must pass providers that are already assigned.
 */
package com.zalmelix.wifimap.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.location.LocationManager;

import com.zalmelix.wifimap.ui.ApplicationDataProvider;
import com.zalmelix.wifimap.utils.DialogUtils;
import com.zalmelix.wifimap.utils.NavigationUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainModule_ProvidesPresenterFactory implements Factory<MainPresenter> {
  private final MainModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<FusedLocationProviderApi> fusedLocationApiProvider;

  private final Provider<GoogleApiClient> googleApiClientProvider;

  private final Provider<NavigationUtils> navigationUtilsProvider;

  private final Provider<DialogUtils> dialogUtilsProvider;

  private final Provider<ApplicationDataProvider> applicationDataProvider;

  public MainModule_ProvidesPresenterFactory(
      MainModule module,
      Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<FusedLocationProviderApi> fusedLocationApiProvider,
      Provider<GoogleApiClient> googleApiClientProvider,
      Provider<NavigationUtils> navigationUtilsProvider,
      Provider<DialogUtils> dialogUtilsProvider,
      Provider<ApplicationDataProvider> applicationDataProvider) {
    // These asserts run only with assertions enabled; otherwise a null provider is stored and
    // fails at the first get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
    assert fusedLocationApiProvider != null;
    this.fusedLocationApiProvider = fusedLocationApiProvider;
    assert googleApiClientProvider != null;
    this.googleApiClientProvider = googleApiClientProvider;
    assert navigationUtilsProvider != null;
    this.navigationUtilsProvider = navigationUtilsProvider;
    assert dialogUtilsProvider != null;
    this.dialogUtilsProvider = dialogUtilsProvider;
    assert applicationDataProvider != null;
    this.applicationDataProvider = applicationDataProvider;
  }

  @Override
  public MainPresenter get() {
    // A null from the module method raises NullPointerException with this message instead of
    // reaching callers.
    return Preconditions.checkNotNull(
        module.providesPresenter(
            contextProvider.get(),
            resourcesProvider.get(),
            locationManagerProvider.get(),
            fusedLocationApiProvider.get(),
            googleApiClientProvider.get(),
            navigationUtilsProvider.get(),
            dialogUtilsProvider.get(),
            applicationDataProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns the new factory typed as Factory<MainPresenter>, the type the component's provider
   * field expects.
   */
  public static Factory<MainPresenter> create(
      MainModule module,
      Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<FusedLocationProviderApi> fusedLocationApiProvider,
      Provider<GoogleApiClient> googleApiClientProvider,
      Provider<NavigationUtils> navigationUtilsProvider,
      Provider<DialogUtils> dialogUtilsProvider,
      Provider<ApplicationDataProvider> applicationDataProvider) {
    return new MainModule_ProvidesPresenterFactory(
        module,
        contextProvider,
        resourcesProvider,
        locationManagerProvider,
        fusedLocationApiProvider,
        googleApiClientProvider,
        navigationUtilsProvider,
        dialogUtilsProvider,
        applicationDataProvider);
  }
}
