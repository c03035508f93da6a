/*
 * Application subclass that sets up process-wide services in onCreate. It starts crash reporting,
 * builds the Dagger component with an ApplicationModule bound to this Application as its Context,
 * and loads the SQLCipher native libraries. Other code reaches the shared objects through
 * getApplicationComponent.
 */
package com.zalmelix.wifimap.ui;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import net.sqlcipher.database.SQLiteDatabase;

public class WiFiMapProApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting
        Fabric.with(this, new Crashlytics());

        // Initialize Application component
        initApplicationComponent();

        // Load SQLCipher native libraries
        SQLiteDatabase.loadLibs(this);
    }

    /**
     * Set in onCreate; until then getApplicationComponent returns null.
     */
    private ApplicationComponent applicationComponent;

    private void initApplicationComponent() {
        // Building the component creates no services yet; each is made on its first getter call.
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(thisInstance()))
                .build();
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    private WiFiMapProApplication thisInstance() {
        return this;
    }
}
