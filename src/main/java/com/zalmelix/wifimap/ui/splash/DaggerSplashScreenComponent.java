/*
 * Wires the splash screen's object graph. The builder collects the splash module and the
 * application component, and initialize chains their providers: the context comes from the module,
 * navigation utils come from the application component, and both feed the module's presenter
 * method. inject then sets the presenter on a SplashScreenActivity through its members injector.
 * None of these providers is scoped, so each getPresenter or inject call creates a new presenter.
 */
package com.zalmelix.wifimap.ui.splash;

import android.content.Context;

import com.zalmelix.wifimap.ui.ApplicationComponent;
import com.zalmelix.wifimap.utils.NavigationUtils;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSplashScreenComponent implements SplashScreenComponent {
  private MembersInjector<SplashScreenActivity> splashScreenActivityMembersInjector;

  private Provider<Context> providesContextProvider;

  private Provider<NavigationUtils> getNavigationUtilsProvider;

  private Provider<SplashScreenPresenter> providesPresenterProvider;

  private DaggerSplashScreenComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is built from the ones created before it, so the presenter
   * provider must follow the context and navigation providers, and the injector comes last.
   */
  private void initialize(final Builder builder) {

    this.providesContextProvider = SplashScreenModule_ProvidesContextFactory.create(builder.splashScreenModule);

    this.getNavigationUtilsProvider = new Factory<NavigationUtils>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;

      @Override
      public NavigationUtils get() {
        // If the application component returns null, it fails here with a NullPointerException
        // carrying this message rather than reaching the presenter.
        return Preconditions.checkNotNull(
            applicationComponent.getNavigationUtils(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    this.providesPresenterProvider = SplashScreenModule_ProvidesPresenterFactory.create(builder.splashScreenModule, providesContextProvider, getNavigationUtilsProvider);

    this.splashScreenActivityMembersInjector = SplashScreenActivity_MembersInjector.create(providesPresenterProvider);
  }

  @Override
  public void inject(SplashScreenActivity splashScreenActivity) {
    splashScreenActivityMembersInjector.injectMembers(splashScreenActivity);
  }

  @Override
  public Context getContext() {
    return providesContextProvider.get();
  }

  @Override
  public SplashScreenPresenter getPresenter() {
    return providesPresenterProvider.get();
  }

  public static final class Builder {
    private SplashScreenModule splashScreenModule;

    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * Both dependencies are required; build throws IllegalStateException naming whichever one is
     * missing, checking the module first.
     */
    public SplashScreenComponent build() {
      if (splashScreenModule == null) {
        throw new IllegalStateException(SplashScreenModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSplashScreenComponent(this);
    }

    public Builder splashScreenModule(SplashScreenModule splashScreenModule) {
      this.splashScreenModule = Preconditions.checkNotNull(splashScreenModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
