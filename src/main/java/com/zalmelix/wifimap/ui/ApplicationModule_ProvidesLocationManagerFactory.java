/*
 * Dagger factory that asks ApplicationModule for the LocationManager system service on each get. A
 * null return throws NullPointerException, so a missing location service fails at lookup. The
 * component's DoubleCheck wrapper caches the result.
 */
package com.zalmelix.wifimap.ui;

import android.location.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesLocationManagerFactory implements Factory<LocationManager> {
    private final ApplicationModule module;

    public ApplicationModule_ProvidesLocationManagerFactory(ApplicationModule module) {
        // Enforced only when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public LocationManager get() {
        return Preconditions.checkNotNull(
                module.providesLocationManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<LocationManager> create(ApplicationModule module) {
        return new ApplicationModule_ProvidesLocationManagerFactory(module);
    }
}
