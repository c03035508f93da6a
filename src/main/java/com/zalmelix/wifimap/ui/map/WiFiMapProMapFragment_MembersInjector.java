/*
 * Puts a presenter into the fragment's package-private field. The component calls injectMembers
 * once for each inject() call. A null fragment throws NullPointerException, while injectPresenter
 * makes the same assignment without that check.
 */
package com.zalmelix.wifimap.ui.map;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WiFiMapProMapFragment_MembersInjector
    implements MembersInjector<WiFiMapProMapFragment> {
  private final Provider<WiFiMapProMapPresenter> presenterProvider;

  public WiFiMapProMapFragment_MembersInjector(Provider<WiFiMapProMapPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<WiFiMapProMapFragment> create(
      Provider<WiFiMapProMapPresenter> presenterProvider) {
    return new WiFiMapProMapFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(WiFiMapProMapFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Asks the provider anew on each call, so injecting again replaces any earlier presenter.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      WiFiMapProMapFragment instance, Provider<WiFiMapProMapPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
