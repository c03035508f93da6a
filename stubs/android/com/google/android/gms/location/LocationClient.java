// Stand-in for the old Play services LocationClient (in no served version): runs on the
// GoogleApiClient and fused provider stand-ins, one client a listener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.api.GoogleApiClient;

public class LocationClient {
    private final GoogleApiClient client;
    private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;

    public LocationClient(Context context, final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
                          final GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.connectionCallbacks = connectionCallbacks;
        client = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        client.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                connectionCallbacks.onConnected(bundle);
            }

            // A suspended connection is dropped here, so onDisconnected never hears that the
            // service link was lost, unlike the real LocationClient, which reports that through
            // onDisconnected; in this stub only disconnect() reaches that callback.
            @Override
            public void onConnectionSuspended(int cause) {
            }
        });
        client.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                failedListener.onConnectionFailed(connectionResult);
            }
        });
    }

    public void connect() {
        client.connect();
    }

    public void disconnect() {
        final boolean wasConnected = client.isConnected();
        client.disconnect();
        if (wasConnected) {
            connectionCallbacks.onDisconnected();
        }
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public Location getLastLocation() {
        return LocationServices.FusedLocationApi.getLastLocation(client);
    }

    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        LocationServices.FusedLocationApi.requestLocationUpdates(client, request, listener);
    }

    public void removeLocationUpdates(LocationListener listener) {
        LocationServices.FusedLocationApi.removeLocationUpdates(client, listener);
    }
}
