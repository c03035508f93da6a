// Stand-in for Play services (needs the Play services app on the device): a connection's outcome.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The stand-in has no resolution activity to offer. */
    public boolean hasResolution() {
        return false;
    }
}
