/*
 * Wires the main screen's dependency graph. A Builder collects a MainModule and an
 * ApplicationComponent, build checks that both are set, and initialize creates one provider per
 * dependency. Seven providers forward to the matching ApplicationComponent getter and reject a
 * null result. The context provider comes from the module, and the presenter provider combines all
 * eight. inject and getPresenter then draw from these providers; none of them caches, so every get
 * on the presenter provider builds a fresh MainPresenter.
 */
package com.zalmelix.wifimap.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.location.LocationManager;

import com.zalmelix.wifimap.ui.ApplicationComponent;
import com.zalmelix.wifimap.ui.ApplicationDataProvider;
import com.zalmelix.wifimap.utils.DialogUtils;
import com.zalmelix.wifimap.utils.NavigationUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMainComponent implements MainComponent {
  private Provider<Context> providesContextProvider;

  private Provider<Resources> getResourcesProvider;

  private Provider<LocationManager> getLocationManagerProvider;

  private Provider<FusedLocationProviderApi> getFusedLocationProviderApiProvider;

  private Provider<GoogleApiClient> getGoogleApiClientProvider;

  private Provider<NavigationUtils> getNavigationUtilsProvider;

  private Provider<DialogUtils> getDialogUtilsProvider;

  private Provider<ApplicationDataProvider> getApplicationDataProvider;

  private Provider<MainPresenter> providesPresenterProvider;

  /**
   * Fills MainActivity's two injected fields, presenter and resources, from the providers below.
   */
  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private DaggerMainComponent(Builder builder) {
    // Only build calls this constructor, and only after validating the builder; the assert runs
    // only with assertions enabled.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Built from the module; the module's providesContext returns the activity it was constructed
    // with.
    this.providesContextProvider = MainModule_ProvidesContextFactory.create(builder.mainModule);

    this.getResourcesProvider =
        new Factory<Resources>() {
          // Each anonymous factory captures the component once, when initialize runs. Its get asks
          // the component again on every call and throws NullPointerException with the message
          // below if the getter returns null.
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public Resources get() {
            return Preconditions.checkNotNull(
                applicationComponent.getResources(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getLocationManagerProvider =
        new Factory<LocationManager>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public LocationManager get() {
            return Preconditions.checkNotNull(
                applicationComponent.getLocationManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getFusedLocationProviderApiProvider =
        new Factory<FusedLocationProviderApi>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public FusedLocationProviderApi get() {
            return Preconditions.checkNotNull(
                applicationComponent.getFusedLocationProviderApi(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getGoogleApiClientProvider =
        new Factory<GoogleApiClient>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public GoogleApiClient get() {
            return Preconditions.checkNotNull(
                applicationComponent.getGoogleApiClient(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getNavigationUtilsProvider =
        new Factory<NavigationUtils>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public NavigationUtils get() {
            return Preconditions.checkNotNull(
                applicationComponent.getNavigationUtils(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getDialogUtilsProvider =
        new Factory<DialogUtils>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public DialogUtils get() {
            return Preconditions.checkNotNull(
                applicationComponent.getDialogUtils(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getApplicationDataProvider =
        new Factory<ApplicationDataProvider>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ApplicationDataProvider get() {
            return Preconditions.checkNotNull(
                applicationComponent.getApplicationDataProvider(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Every provider passed in must already be assigned above; otherwise create would receive
    // null, and its asserts fail when they are enabled.
    this.providesPresenterProvider =
        MainModule_ProvidesPresenterFactory.create(
            builder.mainModule,
            providesContextProvider,
            getResourcesProvider,
            getLocationManagerProvider,
            getFusedLocationProviderApiProvider,
            getGoogleApiClientProvider,
            getNavigationUtilsProvider,
            getDialogUtilsProvider,
            getApplicationDataProvider);

    // Assigned last because it needs the presenter provider; the Resources field reuses the same
    // forwarding provider the presenter uses.
    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(providesPresenterProvider, getResourcesProvider);
  }

  @Override
  public void inject(MainActivity activity) {
    // Each injection queries the providers again, so the activity receives a newly built presenter
    // and the Resources currently returned by the application component.
    mainActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public Context getContext() {
    return providesContextProvider.get();
  }

  @Override
  public MainPresenter getPresenter() {
    // Builds a new presenter on each call, a different instance from the one injected into the
    // activity.
    return providesPresenterProvider.get();
  }

  public static final class Builder {
    private MainModule mainModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public MainComponent build() {
      // Both inputs are required. The module is checked first, and the exception names the missing
      // type.
      if (mainModule == null) {
        throw new IllegalStateException(MainModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMainComponent(this);
    }

    public Builder mainModule(MainModule mainModule) {
      // Rejects null at once with NullPointerException, so build's null checks only catch a setter
      // that was never called.
      this.mainModule = Preconditions.checkNotNull(mainModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
