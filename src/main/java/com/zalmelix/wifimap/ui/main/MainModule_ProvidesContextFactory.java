/*
 * Hands out MainModule's Context on each get; a null from providesContext becomes a
 * NullPointerException instead of being returned, and create just calls the constructor.
 */
package com.zalmelix.wifimap.ui.main;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainModule_ProvidesContextFactory implements Factory<Context> {
  private final MainModule module;

  public MainModule_ProvidesContextFactory(MainModule module) {
    // Checked only with assertions enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.providesContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(MainModule module) {
    return new MainModule_ProvidesContextFactory(module);
  }
}
