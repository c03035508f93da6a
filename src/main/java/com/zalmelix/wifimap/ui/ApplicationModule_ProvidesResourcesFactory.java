/*
 * Dagger factory that fetches Resources from ApplicationModule on every get and rejects null with
 * NullPointerException. DaggerApplicationComponent caches it, and the same cached provider feeds
 * the DisplayMetrics factory.
 */
package com.zalmelix.wifimap.ui;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesResourcesFactory implements Factory<Resources> {
    private final ApplicationModule module;

    public ApplicationModule_ProvidesResourcesFactory(ApplicationModule module) {
        // Active only when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public Resources get() {
        return Preconditions.checkNotNull(
                module.providesResources(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Resources> create(ApplicationModule module) {
        return new ApplicationModule_ProvidesResourcesFactory(module);
    }
}
