/*
 * Dagger factory for DisplayMetrics, which needs a Resources value. On each get it pulls Resources
 * from resourcesProvider and passes it to ApplicationModule.providesDisplayMetrics, rejecting a
 * null result with NullPointerException. The component supplies its cached Resources provider, so
 * the metrics come from the same Resources singleton.
 */
package com.zalmelix.wifimap.ui;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesDisplayMetricsFactory implements Factory<DisplayMetrics> {
    private final ApplicationModule module;
    /**
     * The Resources source; it is read again on every get call, not at construction.
     */
    private final Provider<Resources> resourcesProvider;

    public ApplicationModule_ProvidesDisplayMetricsFactory(
            ApplicationModule module, Provider<Resources> resourcesProvider) {
        assert module != null;
        this.module = module;
        assert resourcesProvider != null;
        this.resourcesProvider = resourcesProvider;
    }

    @Override
    public DisplayMetrics get() {
        // Resources is resolved first, so a failure there surfaces before the module method runs.
        return Preconditions.checkNotNull(
                module.providesDisplayMetrics(resourcesProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DisplayMetrics> create(
            ApplicationModule module, Provider<Resources> resourcesProvider) {
        return new ApplicationModule_ProvidesDisplayMetricsFactory(module, resourcesProvider);
    }
}
