/*
 * Computes the distance in meters between two points given as latitude/longitude pairs, LatLng
 * objects or Location objects, in any mix. Every overload unpacks its arguments into four doubles
 * and delegates to the first method, which calls Location.distanceBetween. No state is kept, and
 * the private constructor stops instantiation.
 */
package com.zalmelix.wifimap.utils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class LocationUtils {

    private LocationUtils() {
        /* Private constructor for utility class */
    }

    public static float calculateDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        // distanceBetween writes the distance into index 0 and, when the array is long enough, the
        // initial and final bearings into indexes 1 and 2; only the distance is read here.
        final float[] result = new float[3];
        Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, result);
        return result[0];
    }

    /* LatLng */

    public static float calculateDistance(double startLatitude, double startLongitude, LatLng end) {
        // A null LatLng or Location argument throws a NullPointerException at the field or getter
        // access, before any distance is computed.
        return calculateDistance(startLatitude, startLongitude, end.latitude, end.longitude);
    }

    public static float calculateDistance(LatLng start, double endLatitude, double endLongitude) {
        return calculateDistance(start.latitude, start.longitude, endLatitude, endLongitude);
    }

    /* Location */

    public static float calculateDistance(double startLatitude, double startLongitude, Location end) {
        return calculateDistance(startLatitude, startLongitude, end.getLatitude(), end.getLongitude());
    }

    public static float calculateDistance(Location start, double endLatitude, double endLongitude) {
        return calculateDistance(start.getLatitude(), start.getLongitude(), endLatitude, endLongitude);
    }

    /* Variations */

    public static float calculateDistance(LatLng start, Location end) {
        return calculateDistance(start.latitude, start.longitude, end.getLatitude(), end.getLongitude());
    }

    public static float calculateDistance(Location start, LatLng end) {
        return calculateDistance(start.getLatitude(), start.getLongitude(), end.latitude, end.longitude);
    }

    public static float calculateDistance(LatLng start, LatLng end) {
        return calculateDistance(start.latitude, start.longitude, end.latitude, end.longitude);
    }

    public static float calculateDistance(Location start, Location end) {
        return calculateDistance(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude());
    }

}
