/*
 * Assembles the object graph for the map screen. The builder gathers a WiFiMapProMapModule and an
 * ApplicationComponent, and build() refuses to go on unless both are set. initialize() then chains
 * the providers. Three anonymous factories ask the application component for Resources,
 * DisplayMetrics and ApplicationDataProvider on every get(). They feed the presenter factory, and
 * that factory in turn feeds the fragment's members injector. No provider keeps its result, so
 * each getPresenter() or inject() call builds a new presenter.
 */
package com.zalmelix.wifimap.ui.map;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zalmelix.wifimap.ui.ApplicationComponent;
import com.zalmelix.wifimap.ui.ApplicationDataProvider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerWiFiMapProMapComponent implements WiFiMapProMapComponent {
  private Provider<Resources> getResourcesProvider;
  private Provider<DisplayMetrics> getDisplayMetricsProvider;
  private Provider<ApplicationDataProvider> getApplicationDataProvider;
  private Provider<WiFiMapProMapPresenter> providesPresenterProvider;
  private MembersInjector<WiFiMapProMapFragment> wiFiMapProMapFragmentMembersInjector;
  private Provider<Context> providesContextProvider;

  /**
   * Only Builder.build() reaches this constructor, and it has already rejected a missing module or
   * component; the assert adds a check only when assertions are enabled.
   */
  private DaggerWiFiMapProMapComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Each factory copies builder.applicationComponent into its own field when it is created, so
    // changing the builder afterwards does not affect it.
    this.getResourcesProvider =
        new Factory<Resources>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public Resources get() {
            // A null from the application component becomes a NullPointerException carrying this
            // message, rather than a null handed on to the presenter.
            return Preconditions.checkNotNull(
                applicationComponent.getResources(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getDisplayMetricsProvider =
        new Factory<DisplayMetrics>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public DisplayMetrics get() {
            return Preconditions.checkNotNull(
                applicationComponent.getDisplayMetrics(),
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

    // The factory receives the three providers, not their values, so every presenter it builds
    // fetches resources, metrics and data again.
    this.providesPresenterProvider =
        WiFiMapProMapModule_ProvidesPresenterFactory.create(
            builder.wiFiMapProMapModule,
            getResourcesProvider,
            getDisplayMetricsProvider,
            getApplicationDataProvider);

    // Must run after the presenter provider is assigned, because create() captures that field's
    // current value; if these two steps were swapped, the injector would hold null.
    this.wiFiMapProMapFragmentMembersInjector =
        WiFiMapProMapFragment_MembersInjector.create(providesPresenterProvider);

    // Created last because nothing else in this component depends on the context provider.
    this.providesContextProvider =
        WiFiMapProMapModule_ProvidesContextFactory.create(builder.wiFiMapProMapModule);
  }

  @Override
  public void inject(WiFiMapProMapFragment fragment) {
    wiFiMapProMapFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public Context getContext() {
    // Reads the fragment's activity when called, not when the component was built.
    return providesContextProvider.get();
  }

  @Override
  public WiFiMapProMapPresenter getPresenter() {
    return providesPresenterProvider.get();
  }

  public static final class Builder {
    private WiFiMapProMapModule wiFiMapProMapModule;
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both parts are required; when both are missing, the module is checked first, so the
     * exception names the module.
     */
    public WiFiMapProMapComponent build() {
      if (wiFiMapProMapModule == null) {
        throw new IllegalStateException(WiFiMapProMapModule.class.getCanonicalName()
            + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName()
            + " must be set");
      }
      return new DaggerWiFiMapProMapComponent(this);
    }

    public Builder wiFiMapProMapModule(WiFiMapProMapModule wiFiMapProMapModule) {
      // A null module is rejected here with a NullPointerException, before build() is reached.
      this.wiFiMapProMapModule = Preconditions.checkNotNull(wiFiMapProMapModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
