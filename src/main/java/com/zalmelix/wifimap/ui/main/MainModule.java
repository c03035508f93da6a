/*
 * Supplies the activity-level bindings. The stored activity doubles as the Context, and presenter
 * construction takes the remaining dependencies from the application graph.
 */
package com.zalmelix.wifimap.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.location.LocationManager;
import android.support.v7.app.AppCompatActivity;

import com.zalmelix.wifimap.ui.ApplicationDataProvider;
import com.zalmelix.wifimap.utils.DialogUtils;
import com.zalmelix.wifimap.utils.NavigationUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;

import dagger.Provides;

@dagger.Module
class MainModule {

    private AppCompatActivity activity;

    MainModule(AppCompatActivity activity){
        this.activity = activity;
    }

    @Provides
    Context providesContext(){
        return activity;
    }

    @Provides
    MainPresenter providesPresenter(Context context, Resources resources, LocationManager lm,
                                    FusedLocationProviderApi fusedLocationApi, GoogleApiClient googleApiClient,
                                    NavigationUtils navigationUtils, DialogUtils dialogUtils,
                                    ApplicationDataProvider applicationDataProvider){
        // The activity is passed twice: typed as AppCompatActivity, and as the injected Context,
        // which providesContext makes the same object.
        return new MainPresenter(activity, context, resources, lm, fusedLocationApi,
                googleApiClient, navigationUtils, dialogUtils, applicationDataProvider);
    }

}
