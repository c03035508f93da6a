/*
 * Dagger factory for NavigationUtils that calls the module's provider method on each get call. It
 * throws NullPointerException if that method returns null. DaggerApplicationComponent wraps it in
 * DoubleCheck so a single helper instance is shared.
 */
package com.zalmelix.wifimap.ui;

import com.zalmelix.wifimap.utils.NavigationUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesNavigationUtilsFactory implements Factory<NavigationUtils> {
    private final ApplicationModule module;

    public ApplicationModule_ProvidesNavigationUtilsFactory(ApplicationModule module) {
        // This check is skipped unless assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public NavigationUtils get() {
        return Preconditions.checkNotNull(
                module.providesNavigationUtils(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<NavigationUtils> create(ApplicationModule module) {
        return new ApplicationModule_ProvidesNavigationUtilsFactory(module);
    }
}
