/*
 * Dagger factory that builds a new GoogleApiClient through the module on every get. A null result
 * is rejected with NullPointerException. Only the DoubleCheck wrapper in
 * DaggerApplicationComponent keeps the client to one instance.
 */
package com.zalmelix.wifimap.ui;

import com.google.android.gms.common.api.GoogleApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesGoogleApiClientFactory implements Factory<GoogleApiClient> {
    private final ApplicationModule module;

    public ApplicationModule_ProvidesGoogleApiClientFactory(ApplicationModule module) {
        // Checked only when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public GoogleApiClient get() {
        return Preconditions.checkNotNull(
                module.providesGoogleApiClient(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<GoogleApiClient> create(ApplicationModule module) {
        return new ApplicationModule_ProvidesGoogleApiClientFactory(module);
    }
}
