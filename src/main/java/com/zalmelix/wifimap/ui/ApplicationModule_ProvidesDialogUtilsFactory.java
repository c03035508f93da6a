/*
 * Dagger factory around ApplicationModule.providesDialogUtils. Every get call invokes the module
 * method and throws NullPointerException on a null result. Caching is done by the DoubleCheck
 * wrapper in DaggerApplicationComponent, not here.
 */
package com.zalmelix.wifimap.ui;

import com.zalmelix.wifimap.utils.DialogUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesDialogUtilsFactory implements Factory<DialogUtils> {
    private final ApplicationModule module;

    public ApplicationModule_ProvidesDialogUtilsFactory(ApplicationModule module) {
        // The null check runs only with assertions enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public DialogUtils get() {
        return Preconditions.checkNotNull(
                module.providesDialogUtils(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DialogUtils> create(ApplicationModule module) {
        return new ApplicationModule_ProvidesDialogUtilsFactory(module);
    }
}
