/*
 * Dagger's generated implementation of ApplicationComponent. Its Builder checks that an
 * ApplicationModule was supplied, then initialize wraps one factory per binding in DoubleCheck.
 * Nothing is created until a getter runs: the first get on a provider calls the module method, and
 * later calls return that same cached object. DisplayMetrics is wired to the cached Resources
 * provider, so the two share one Resources instance.
 */
package com.zalmelix.wifimap.ui;

import android.app.Application;
import android.content.res.Resources;
import android.location.LocationManager;
import android.util.DisplayMetrics;

import com.zalmelix.wifimap.utils.DialogUtils;
import com.zalmelix.wifimap.utils.NavigationUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;

import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * Each field holds a DoubleCheck-wrapped provider, which serves as the singleton holder for
     * its binding.
     */
    private Provider<Resources> providesResourcesProvider;
    private Provider<DisplayMetrics> providesDisplayMetricsProvider;
    private Provider<LocationManager> providesLocationManagerProvider;
    private Provider<FusedLocationProviderApi> providesFusedLocationProviderApiProvider;
    private Provider<GoogleApiClient> providesGoogleApiClientProvider;
    private Provider<DialogUtils> providesDialogUtilsProvider;
    private Provider<NavigationUtils> providesNavigationUtilsProvider;
    private Provider<ApplicationDataProvider> providesApplicationDataProvider;

    /**
     * Private, so instances come only from Builder.build, which has already checked the module.
     */
    private DaggerApplicationComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Resources must be wired before DisplayMetrics because that factory takes
     * providesResourcesProvider. Swapping the order would pass in a null provider, and its get
     * would fail. The other bindings are independent of one another.
     */
    private void initialize(final Builder builder) {
        this.providesResourcesProvider =
            DoubleCheck.provider(ApplicationModule_ProvidesResourcesFactory.create(builder.applicationModule));
        // Sharing the cached Resources provider means the metrics come from the same Resources
        // instance the component exposes.
        this.providesDisplayMetricsProvider =
                DoubleCheck.provider(
                        ApplicationModule_ProvidesDisplayMetricsFactory.create(
                                builder.applicationModule, providesResourcesProvider));
        this.providesLocationManagerProvider =
                DoubleCheck.provider(ApplicationModule_ProvidesLocationManagerFactory.create(builder.applicationModule));
        this.providesFusedLocationProviderApiProvider =
                DoubleCheck.provider(ApplicationModule_ProvidesFusedLocationProviderApiFactory.create(builder.applicationModule));
        this.providesGoogleApiClientProvider =
                DoubleCheck.provider(ApplicationModule_ProvidesGoogleApiClientFactory.create(builder.applicationModule));
        this.providesDialogUtilsProvider =
                DoubleCheck.provider(ApplicationModule_ProvidesDialogUtilsFactory.create(builder.applicationModule));
        this.providesNavigationUtilsProvider =
                DoubleCheck.provider(ApplicationModule_ProvidesNavigationUtilsFactory.create(builder.applicationModule));
        this.providesApplicationDataProvider =
                DoubleCheck.provider(ApplicationModule_ProvidesApplicationDataProviderFactory.create(builder.applicationModule));
    }

    @Override
    public void inject(Application injectedApplication) {
        // The no-op injector injects nothing, because no members of Application are marked for
        // injection.
        MembersInjectors.noOp().injectMembers(injectedApplication);
    }

    @Override
    public Resources getResources() {
        // The first call runs the module method and every later call returns the cached value.
        // DoubleCheck keeps this to one instance even with concurrent callers.
        return providesResourcesProvider.get();
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        return providesDisplayMetricsProvider.get();
    }

    @Override
    public LocationManager getLocationManager() {
        return providesLocationManagerProvider.get();
    }

    @Override
    public FusedLocationProviderApi getFusedLocationProviderApi() {
        return providesFusedLocationProviderApiProvider.get();
    }

    @Override
    public GoogleApiClient getGoogleApiClient() {
        return providesGoogleApiClientProvider.get();
    }

    @Override
    public DialogUtils getDialogUtils() {
        return providesDialogUtilsProvider.get();
    }

    @Override
    public NavigationUtils getNavigationUtils() {
        return providesNavigationUtilsProvider.get();
    }

    @Override
    public ApplicationDataProvider getApplicationDataProvider() {
        // Returns the single shared ApplicationDataProvider, so every caller sees the same
        // visible-points list.
        return providesApplicationDataProvider.get();
    }

    /**
     * Collects the one required module before the component is built.
     */
    public static final class Builder {
        private ApplicationModule applicationModule;

        private Builder() {
        }

        public ApplicationComponent build() {
            // Fails at build time rather than with a later NullPointerException inside initialize.
            if (applicationModule == null) {
                throw new IllegalStateException(
                        ApplicationModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerApplicationComponent(this);
        }

        public Builder applicationModule(ApplicationModule applicationModule) {
            // A null module is rejected here with NullPointerException instead of being stored.
            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }
    }
}
