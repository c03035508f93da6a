/*
 * Dagger module that builds the app-wide services from one Context: resources, display metrics,
 * the location system service, the fused location API, a Google API client, dialog and navigation
 * helpers, and the shared ApplicationDataProvider. Each method is singleton-scoped, so the
 * component calls it at most once. DisplayMetrics is the one binding that depends on another
 * (Resources).
 */
package com.zalmelix.wifimap.ui;

import android.content.Context;
import android.content.res.Resources;
import android.location.LocationManager;
import android.util.DisplayMetrics;

import com.zalmelix.wifimap.utils.DialogUtils;
import com.zalmelix.wifimap.utils.NavigationUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationServices;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ApplicationModule {
    /**
     * The Context that every provider method reads from, so it must be set before the component
     * calls any of them.
     */
    private Context context;

    public ApplicationModule(Context context) { this.context = context; }

    @Provides @Singleton
    Resources providesResources() {
        return context.getResources();
    }

    @Provides @Singleton
    DisplayMetrics providesDisplayMetrics(Resources resources) {
        // Takes the Resources binding instead of calling context.getResources() again, so both
        // come from the same singleton.
        return resources.getDisplayMetrics();
    }

    @Provides @Singleton
    LocationManager providesLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Provides @Singleton
    FusedLocationProviderApi providesFusedLocationProviderApi() {
        // Returns the Play Services static entry point; no object is created here.
        return LocationServices.FusedLocationApi;
    }

    @Provides @Singleton
    GoogleApiClient providesGoogleApiClient() {
        // The client is only built, with the location API added; connecting it is left to whoever
        // obtains it.
        return new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
    }

    @Provides @Singleton
    DialogUtils providesDialogUtils() {
        return DialogUtils.newInstance();
    }

    @Provides @Singleton
    NavigationUtils providesNavigationUtils() {
        return NavigationUtils.newInstance();
    }

    @Provides @Singleton
    ApplicationDataProvider providesApplicationDataProvider() {
        return ApplicationDataProvider.newInstance();
    }
}
