/*
 * Bridges PointF pairs and Point objects to the Location-based helpers in order to derive
 * positions, distances and walking times.
 */
package com.zalmelix.wifimap.utils;

import android.graphics.PointF;
import android.location.Location;

import com.zalmelix.wifimap.domain.Point;
import com.zalmelix.wifimap.util.LocationHelper;

/**
 * Geometry on PointF values whose x is the latitude and y the longitude, in degrees.
 */
public class GeoUtils {

    /**
     * Metres a pedestrian walks in one minute (5 km/h).
     */
    private static final double WALKING_METERS_PER_MINUTE = 5000.0 / 60;

    private GeoUtils() {
        /* Private constructor for utility class */
    }

    /**
     * The point range metres away from point at bearing degrees clockwise from north.
     */
    public static PointF calculateDerivedPosition(PointF point, double range, double bearing) {
        Location start = new Location("");
        // x carries the latitude and y the longitude, and the result is built back in the same
        // order.
        start.setLatitude(point.x);
        start.setLongitude(point.y);
        Location derived = LocationHelper.calculateDerivedPosition(start, range, bearing);
        // Casting to float keeps about seven significant digits, so near 52° latitude the result
        // is accurate only to about half a metre.
        return new PointF((float) derived.getLatitude(), (float) derived.getLongitude());
    }

    /**
     * The distance in metres.
     */
    public static double getDistanceBetweenTwoPoints(PointF p1, PointF p2) {
        return LocationUtils.calculateDistance(p1.x, p1.y, p2.x, p2.y);
    }

    /**
     * Whole minutes on foot from (lat, lng) to the point.
     */
    public static int getTimeToPoint(Point point, double lat, double lng) {
        // 5000 / 60 is about 83.3 m per minute, so 500 m gives exactly 6. 100 m gives 1.2, which
        // rounds to 1, and anything under about 41.7 m gives 0.
        return (int) Math.round(LocationUtils.calculateDistance(lat, lng, point.getLat(), point.getLng()) / WALKING_METERS_PER_MINUTE);
    }
}
