// Stand-in for Play services (needs the Play services app on the device). connect() succeeds when
// the Play services package is installed on the device and otherwise reports SERVICE_MISSING; the
// results reach the callbacks through the main looper, as the real client's do.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;

        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            // Ignores the API, where Play services' builder records it and its build() throws
            // IllegalStateException when no API was added.
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    /** Platform listeners of the location requests made through this client, by their listener. */
    private final Map<Object, LocationListener> locationListeners = new HashMap<>();
    private boolean connecting;
    private boolean connected;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                final int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
                if (result == ConnectionResult.SUCCESS) {
                    connected = true;
                    for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                        callbacks.onConnected(null);
                    }
                } else {
                    for (OnConnectionFailedListener listener : new ArrayList<>(failedListeners)) {
                        listener.onConnectionFailed(new ConnectionResult(result));
                    }
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
        for (Object key : new ArrayList<>(locationListeners.keySet())) {
            removeLocationListener(key);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public ConnectionResult getConnectionResult(Api api) {
        return new ConnectionResult(connected ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING);
    }

    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        // Adds a callback twice if it is given twice and never calls onConnected for a client that
        // is already connected; Play services' client skips a duplicate and calls onConnected at
        // once on a connected client.
        connectionCallbacks.add(callbacks);
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        connectionCallbacks.remove(callbacks);
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.add(listener);
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.remove(listener);
    }

    public void addLocationListener(Object key, LocationListener listener) {
        locationListeners.put(key, listener);
    }

    public void removeLocationListener(Object key) {
        final LocationListener listener = locationListeners.remove(key);
        if (listener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
        }
    }
}
