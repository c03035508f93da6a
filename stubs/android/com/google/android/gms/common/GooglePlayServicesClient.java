// Stand-in for the old Play services client callbacks (in no served version).
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * The real interface also declared connect, disconnect and isConnected; this stub keeps only the
 * two callback interfaces.
 */
public interface GooglePlayServicesClient {
    interface ConnectionCallbacks {
        void onConnected(Bundle dataBundle);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }
}
