/*
 * Builds the point panel's object graph. The builder collects a PointPanelModule and an
 * ApplicationComponent, and initialize wires providers that pull Resources, DisplayMetrics and the
 * ApplicationDataProvider from the application component into the module's presenter factory.
 * inject passes that presenter factory to the fragment's members injector, and getPresenter calls
 * the factory directly. getContext asks the module for the fragment's activity. No provider caches
 * its value, so each inject or getPresenter call builds a fresh PointPanelPresenter and calls the
 * upstream getters again.
 */
package com.zalmelix.wifimap.ui.pointpanel;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zalmelix.wifimap.ui.ApplicationComponent;
import com.zalmelix.wifimap.ui.ApplicationDataProvider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class DaggerPointPanelComponent implements PointPanelComponent {
  private Provider<Resources> getResourcesProvider;

  private Provider<DisplayMetrics> getDisplayMetricsProvider;

  private Provider<Context> providesContextProvider;

  private Provider<ApplicationDataProvider> getApplicationDataProvider;

  private Provider<PointPanelPresenter> providesPresenterProvider;

  private MembersInjector<PointPanelFragment> pointPanelFragmentMembersInjector;

  private DaggerPointPanelComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: the presenter factory captures the three upstream providers when it is created,
   * and the members injector captures the presenter factory, so each must be assigned before the
   * next.
   */
  private void initialize(final Builder builder) {

    // Each anonymous Factory copies the application component from the builder when it is
    // constructed. It turns a null result from the component into a NullPointerException instead
    // of passing null on.
    this.getResourcesProvider =
        new Factory<Resources>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public Resources get() {
            return Preconditions.checkNotNull(
                applicationComponent.getResources(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getDisplayMetricsProvider =
        new Factory<DisplayMetrics>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public DisplayMetrics get() {
            return Preconditions.checkNotNull(
                applicationComponent.getDisplayMetrics(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getApplicationDataProvider =
        new Factory<ApplicationDataProvider>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ApplicationDataProvider get() {
            return Preconditions.checkNotNull(
                applicationComponent.getApplicationDataProvider(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.providesPresenterProvider =
        PointPanelModule_ProvidesPresenterFactory.create(
            builder.pointPanelModule,
            getResourcesProvider,
            getDisplayMetricsProvider,
            getApplicationDataProvider);

    this.pointPanelFragmentMembersInjector =
        PointPanelFragment_MembersInjector.create(providesPresenterProvider);

    // The context provider stands apart from the presenter chain; the presenter gets the activity
    // straight from the module instead.
    this.providesContextProvider =
        PointPanelModule_ProvidesContextFactory.create(builder.pointPanelModule);
  }

  @Override
  public void inject(PointPanelFragment fragment) {
    pointPanelFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public Context getContext() {
    return providesContextProvider.get();
  }

  @Override
  public PointPanelPresenter getPresenter() {
    // Builds a new presenter on every call, separate from the one injected into the fragment.
    return providesPresenterProvider.get();
  }

  public static final class Builder {
    private PointPanelModule pointPanelModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both dependencies are required; a missing one fails here with IllegalStateException rather
     * than later inside a provider.
     */
    public PointPanelComponent build() {
      if (pointPanelModule == null) {
        throw new IllegalStateException(PointPanelModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPointPanelComponent(this);
    }

    /**
     * Null is rejected when set, so build's null checks only catch setters that were never called.
     */
    public Builder pointPanelModule(PointPanelModule pointPanelModule) {
      this.pointPanelModule = Preconditions.checkNotNull(pointPanelModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
