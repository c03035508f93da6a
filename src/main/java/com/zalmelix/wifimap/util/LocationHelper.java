/*
 * Delivers device location fixes to a LocationCallback through the Play services LocationClient,
 * and offers static helpers that pick a best last-known position across every LocationManager
 * provider and project a point by distance and bearing. enable() connects, and onConnected either
 * hands over a cached fix under half a minute old or requests high-accuracy updates. Every fix
 * passes through onLocationChanged, which stores it and, when tracking is off, disconnects after
 * the first one. Connection and availability problems reach the callback as onNeedResolution or
 * onError.
 */
package com.zalmelix.wifimap.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.List;

public class LocationHelper implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationListener {

    public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS = 1000;
    public static final int FAST_CEILING_IN_SECONDS = 1;

    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000 * 6;
    public static final int UPDATE_INTERVAL_IN_SECONDS = 6;
    public static final int MILLISECONDS_PER_SECOND = 1000;

    // Milliseconds per half-minute
    public static final int HALF_MINUTE = MILLISECONDS_PER_SECOND * 30;

    /**
     * Mean earth radius in meters; ranges given to calculateDerivedPosition are therefore in
     * meters.
     */
    private static final long EARTH_RADIUS = 6371000;

    private Location mDefaultLocation;
    private boolean isTracking;
    private LocationCallback mCallback = sDummyCallback;
    private LocationRequest mLocationRequest;
    private LocationClient mLocationClient;
    private Context mContext;
    private Location mCurrentLocation;

    /**
     * Uses a 6000 ms update interval and a 1000 ms fastest interval.
     */
    public LocationHelper(Context context, boolean isTracking) {
            this(context, UPDATE_INTERVAL_IN_MILLISECONDS, FAST_INTERVAL_CEILING_IN_MILLISECONDS);
            this.isTracking = isTracking;
    }

    /**
     * This object is connection, failure and location listener at once, so all client events land
     * here.
     */
    public LocationHelper(Context context, long updateInterval, long fastInterval) {
        mContext = context;

        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(updateInterval);
        mLocationRequest.setFastestInterval(fastInterval);

        mLocationClient = new LocationClient(context, this, this);
        mCurrentLocation = mDefaultLocation;
        if (isTracking) {
            onLocationChanged(getLatestLocation(mContext, mDefaultLocation));
        }
    }

    /**
     * Builds the default location, with an empty provider name, from the given coordinates.
     */
    public LocationHelper(Context context, double lat, double lng, LocationCallback callback) {
        this(context, true);
        mCallback = callback;
        mDefaultLocation = new Location("");
        mDefaultLocation.setLatitude(lat);
        mDefaultLocation.setLongitude(lng);
    }

    public LocationHelper(Context context, Location defLL, LocationCallback callback) {
        this(context, true);
        mCallback = callback;
        mDefaultLocation = defLL;
    }

    /**
     * Falls back to def when no provider has a last fix or the chosen fix lies exactly at (0, 0).
     * With a GPS fix 10 s old at 20 m accuracy and a network fix 5 s old at 50 m, both are fresh
     * and the GPS fix wins.
     */
    public static Location getLatestLocation(Context context, Location def) {
        Location bestResult = def;
        float bestAccuracy = Float.MAX_VALUE;
        long bestTime = Long.MIN_VALUE;

        // Calculate the time that a fresh location must match.
        long minTime = System.currentTimeMillis() - MILLISECONDS_PER_SECOND * 60;

        // Iterate through all the providers on the system
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> matchingProviders = lm.getAllProviders();
        for (String provider: matchingProviders) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null) {
                float accuracy = location.getAccuracy();
                long time = location.getTime();
                // Favor the provider if:
                // 1) the location is fresh and more accurate than the current best location
                // 2) no fresh location was found yet and this older one is the most recent
                if ((time > minTime && accuracy < bestAccuracy)) {
                    bestResult = location;
                    bestAccuracy = accuracy;
                    bestTime = time;
                } else if (time < minTime && bestAccuracy == Float.MAX_VALUE && time > bestTime){
                    bestResult = location;
                    bestTime = time;
                }
            }
        }

        if (bestResult != null && (bestResult.getLatitude() != 0 || bestResult.getLongitude() != 0)) {
            return bestResult;
        }

        return def;
    }

    @Override
    public void onLocationChanged(Location location) {
        // With tracking off, the first fix disconnects the client before it is forwarded.
        if (!isTracking) {
            disable();
        }
        mCurrentLocation = location;
        mCallback.onLocationChanged(location);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            mCallback.onNeedResolution();
        } else {
            mCallback.onError(connectionResult.getErrorCode());
        }
    }

    @Override
    public void onConnected(Bundle dataBundle) {
        // useCurrentLocation runs first either way, so a recent cached fix is delivered even when
        // tracking; only with tracking off does it stop updates from being requested.
        if (useCurrentLocation() && !isTracking) {
            return;
        }
        if (servicesConnected()) {
            mLocationClient.requestLocationUpdates(mLocationRequest, this);
        }
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * Reports any non-success availability code through onError.
     */
    private boolean servicesConnected() {
        boolean isConnected;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if (resultCode == ConnectionResult.SUCCESS) {
            isConnected = true;
        } else {
            mCallback.onError(resultCode);
            isConnected = false;
        }

        return isConnected;
    }

    public void setCallback(LocationCallback callback) {
        // A null callback becomes the no-op one, so callers of mCallback need no null check.
        if (callback == null) {
            mCallback = sDummyCallback;
        } else {
            mCallback = callback;
        }
    }

    public void enable() {
        mLocationClient.connect();
    }

    public void disable() {
        // Removing updates needs a live connection, so it is skipped when already disconnected.
        if (mLocationClient.isConnected()) {
            mLocationClient.removeLocationUpdates(this);
        }
        mLocationClient.disconnect();
    }

    public Location getLocation() {
        // Null until a fix has passed through onLocationChanged.
        return mCurrentLocation;
    }

    /**
     * The client's last fix counts when under 30000 ms old and not exactly at (0, 0); it is then
     * delivered through onLocationChanged as a side effect.
     */
    private boolean useCurrentLocation() {
        boolean use = false;
        Location currentLocation = mLocationClient.getLastLocation();
        if (currentLocation != null &&
                (System.currentTimeMillis() - currentLocation.getTime()) < HALF_MINUTE &&
                !(currentLocation.getLatitude() == 0 && currentLocation.getLongitude() == 0)) {
            use = true;
            onLocationChanged(currentLocation);
        }

        return use;
    }

    private static final LocationCallback sDummyCallback  = new LocationCallback() {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onError(int errorCode) {

        }

        @Override
        public void onNeedResolution() {
        }
    };

    /**
     * Projects point by range meters along bearing degrees on a sphere with the great-circle
     * destination formula. From (0, 0) with bearing 90 and range EARTH_RADIUS times π/2, about
     * 10,007,543 m, dist is π/2, lat2 = asin(0) = 0 and lon2 = atan2(1, 0) = π/2, giving (0, 90).
     */
    public static Location calculateDerivedPosition(
            Location point, double range, double bearing) {
        double lat1 = Math.toRadians(point.getLatitude());
        double lon1 = Math.toRadians(point.getLongitude());
        double dist = range / EARTH_RADIUS;
        double hdng = Math.toRadians(bearing);

        double lat2 = Math.asin(
                Math.sin(lat1) * Math.cos(dist) +
                        Math.cos(lat1) * Math.sin(dist) * Math.cos(hdng));

        double lon2 = lon1 + Math.atan2(
                Math.sin(hdng) * Math.sin(dist) * Math.cos(lat1),
                Math.cos(dist) - Math.sin(lat1) * Math.sin(lat2));

        // Wraps a longitude past ±π back by 2π, so 190° becomes -170° and -190° becomes 170°.
        lon2 = (lon2 + 3 * Math.PI) % (2 * Math.PI) - Math.PI;

        double lat = Math.toDegrees(lat2);
        double lon = Math.toDegrees(lon2);

        Location ll = new Location("");
        ll.setLatitude(lat);
        ll.setLongitude(lon);

        return ll;
    }

    /**
     * onError receives either a failed connection's error code or the availability code from
     * servicesConnected.
     */
    public interface LocationCallback {
        public void onLocationChanged(Location location);

        public void onError(int code);

        public void onNeedResolution();
    }
}
