/*
 * Supplies WiFiMapProMapModule's Context, asking the module again on every get. checkNotNull turns
 * a null into a NullPointerException with a message, and create is a plain constructor call.
 */
package com.zalmelix.wifimap.ui.map;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WiFiMapProMapModule_ProvidesContextFactory implements Factory<Context> {
  private final WiFiMapProMapModule module;

  public WiFiMapProMapModule_ProvidesContextFactory(WiFiMapProMapModule module) {
    // Only checked when assertions are on.
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.providesContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(WiFiMapProMapModule module) {
    return new WiFiMapProMapModule_ProvidesContextFactory(module);
  }
}
