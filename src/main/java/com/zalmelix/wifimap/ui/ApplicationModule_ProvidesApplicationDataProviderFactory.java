/*
 * Dagger factory that calls ApplicationModule.providesApplicationDataProvider each time get runs.
 * A null result becomes a NullPointerException with the given message. DaggerApplicationComponent
 * wraps this factory in a caching provider, so the shared instance is created once.
 */
package com.zalmelix.wifimap.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesApplicationDataProviderFactory implements Factory<ApplicationDataProvider> {
    private final ApplicationModule module;

    public ApplicationModule_ProvidesApplicationDataProviderFactory(ApplicationModule module) {
        // Only checked when JVM assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public ApplicationDataProvider get() {
        return Preconditions.checkNotNull(
                module.providesApplicationDataProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ApplicationDataProvider> create(ApplicationModule module) {
        return new ApplicationModule_ProvidesApplicationDataProviderFactory(module);
    }
}
