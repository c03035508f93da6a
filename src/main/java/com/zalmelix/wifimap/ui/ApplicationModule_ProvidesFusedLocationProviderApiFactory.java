/*
 * Dagger factory that returns ApplicationModule.providesFusedLocationProviderApi on each get call.
 * The module hands back a static API object, and a null result throws NullPointerException with
 * the message below. The component caches the value through DoubleCheck.
 */
package com.zalmelix.wifimap.ui;

import com.google.android.gms.location.FusedLocationProviderApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesFusedLocationProviderApiFactory implements Factory<FusedLocationProviderApi> {
    private final ApplicationModule module;

    public ApplicationModule_ProvidesFusedLocationProviderApiFactory(ApplicationModule module) {
        // The assertion is active only when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public FusedLocationProviderApi get() {
        return Preconditions.checkNotNull(
                module.providesFusedLocationProviderApi(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<FusedLocationProviderApi> create(ApplicationModule module) {
        return new ApplicationModule_ProvidesFusedLocationProviderApiFactory(module);
    }
}
