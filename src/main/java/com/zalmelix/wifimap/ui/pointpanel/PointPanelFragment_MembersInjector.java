/*
 * Sets the fragment's presenter field from a presenter provider. injectMembers rejects a null
 * fragment with NullPointerException, while the static injectPresenter assigns with no such check.
 * Every call pulls a new value from the provider, so each injection gets its own presenter with
 * the factory that DaggerPointPanelComponent wires in.
 */
package com.zalmelix.wifimap.ui.pointpanel;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PointPanelFragment_MembersInjector implements MembersInjector<PointPanelFragment> {
  private final Provider<PointPanelPresenter> presenterProvider;

  public PointPanelFragment_MembersInjector(Provider<PointPanelPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PointPanelFragment> create(
      Provider<PointPanelPresenter> presenterProvider) {
    return new PointPanelFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PointPanelFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      PointPanelFragment instance, Provider<PointPanelPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
