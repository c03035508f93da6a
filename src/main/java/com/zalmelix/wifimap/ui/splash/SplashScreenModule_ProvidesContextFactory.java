/*
 * Hands Dagger the Context that SplashScreenModule provides, calling providesContext again on
 * every get instead of keeping a value.
 */
package com.zalmelix.wifimap.ui.splash;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SplashScreenModule_ProvidesContextFactory implements Factory<Context> {
  private final SplashScreenModule module;

  public SplashScreenModule_ProvidesContextFactory(SplashScreenModule module) {
    // This check runs only when the JVM has assertions switched on.
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    // A null from the module fails here with this message instead of reaching the class being
    // injected.
    return Preconditions.checkNotNull(
        module.providesContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(SplashScreenModule module) {
    return new SplashScreenModule_ProvidesContextFactory(module);
  }
}
