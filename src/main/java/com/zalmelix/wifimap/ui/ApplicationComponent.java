/*
 * Dagger component interface that exposes the application-wide objects built by ApplicationModule.
 * It is singleton-scoped, so each getter hands back one shared instance for the component's
 * lifetime. DaggerApplicationComponent implements it, and WiFiMapProApplication holds the built
 * instance.
 */
package com.zalmelix.wifimap.ui;

import android.app.Application;
import android.content.res.Resources;
import android.location.LocationManager;
import android.util.DisplayMetrics;

import com.zalmelix.wifimap.utils.DialogUtils;
import com.zalmelix.wifimap.utils.NavigationUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(
        modules = ApplicationModule.class
)
public interface ApplicationComponent {
    /**
     * Accepts the Application for member injection; the generated implementation does nothing with
     * it.
     */
    void inject(Application injectedApplication);

    Resources getResources();
    DisplayMetrics getDisplayMetrics();
    LocationManager getLocationManager();
    FusedLocationProviderApi getFusedLocationProviderApi();
    GoogleApiClient getGoogleApiClient();
    DialogUtils getDialogUtils();
    NavigationUtils getNavigationUtils();
    ApplicationDataProvider getApplicationDataProvider();
}
