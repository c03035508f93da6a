/*
 * Builds a PointPanelPresenter for Dagger. Each get() takes a fresh value from each of the four
 * providers and calls the presenter's constructor with them in the order activity, resources,
 * display metrics, data provider. It then hands the new instance to the members injector before
 * returning it. The static create method only stores the providers, so nothing is resolved until
 * get() is called.
 */
package com.zalmelix.wifimap.ui.pointpanel;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zalmelix.wifimap.ui.ApplicationDataProvider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PointPanelPresenter_Factory implements Factory<PointPanelPresenter> {
  private final MembersInjector<PointPanelPresenter> pointPanelPresenterMembersInjector;

  private final Provider<Activity> activityProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<DisplayMetrics> displayMetricsProvider;

  private final Provider<ApplicationDataProvider> applicationDataProvider;

  public PointPanelPresenter_Factory(
      MembersInjector<PointPanelPresenter> pointPanelPresenterMembersInjector,
      Provider<Activity> activityProvider,
      Provider<Resources> resourcesProvider,
      Provider<DisplayMetrics> displayMetricsProvider,
      Provider<ApplicationDataProvider> applicationDataProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise a null argument is
    // stored and fails later, inside get().
    assert pointPanelPresenterMembersInjector != null;
    this.pointPanelPresenterMembersInjector = pointPanelPresenterMembersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
    assert displayMetricsProvider != null;
    this.displayMetricsProvider = displayMetricsProvider;
    assert applicationDataProvider != null;
    this.applicationDataProvider = applicationDataProvider;
  }

  @Override
  public PointPanelPresenter get() {
    // Every call returns a new presenter; nothing is cached here, so any scoping must come from
    // whatever wraps this factory.
    return MembersInjectors.injectMembers(
        pointPanelPresenterMembersInjector,
        new PointPanelPresenter(
            activityProvider.get(),
            resourcesProvider.get(),
            displayMetricsProvider.get(),
            applicationDataProvider.get()));
  }

  public static Factory<PointPanelPresenter> create(
      MembersInjector<PointPanelPresenter> pointPanelPresenterMembersInjector,
      Provider<Activity> activityProvider,
      Provider<Resources> resourcesProvider,
      Provider<DisplayMetrics> displayMetricsProvider,
      Provider<ApplicationDataProvider> applicationDataProvider) {
    return new PointPanelPresenter_Factory(
        pointPanelPresenterMembersInjector,
        activityProvider,
        resourcesProvider,
        displayMetricsProvider,
        applicationDataProvider);
  }
}
