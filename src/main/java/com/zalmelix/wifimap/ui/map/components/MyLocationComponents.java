/*
 * Shows the user's position on the map as a flat, rotatable marker over an accuracy circle. The
 * seven-argument draw creates each shape on its first call, then later moves the existing shape
 * from where it is now to the new fix with a 400 ms animation. draw(float) only stores a bearing,
 * which the marker uses whenever it is created or updated. clear removes both shapes and resets
 * the bearing to 0, so the next position draw builds them again. Two TypeEvaluators interpolate
 * along the shorter longitude direction, and LatLngAccuracy bundles a center with a radius so that
 * one animator moves both.
 */
package com.zalmelix.wifimap.ui.map.components;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zalmelix.wifimap.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MyLocationComponents {

    /**
     * Degrees used as the marker's rotation; the value is kept across draws and reset to 0 by
     * clear.
     */
    private float bearing = 0;
    /**
     * Both shapes are null until the first position draw and again after clear, which is why the
     * animation listeners check for null.
     */
    private Marker myLocationMarker = null;
    private Circle myLocationAccuracy = null;

    private void drawMyLocationAccuracy(Resources resources,
                                        @NonNull GoogleMap map,
                                        double latitude,
                                        double longitude,
                                        double accuracy,
                                        boolean isActual) {

        if (myLocationAccuracy == null) {
            myLocationAccuracy = map.addCircle(buildMyLocationAccuracyOptions(resources, latitude, longitude, accuracy, isActual));
        } else {
            updateMyLocationAccuracy(latitude, longitude, accuracy, isActual);
        }
    }

    private void updateMyLocationAccuracy(double latitude, double longitude, double accuracy, boolean isActual) {
        // Visibility and z-index change at once; only the center and radius are animated.
        myLocationAccuracy.setVisible(isActual);
        myLocationAccuracy.setZIndex(ZIndexes.MY_LOCATION_ACCURACY.getZIndex());
        // The animation starts from wherever the circle is now, which can be part-way through an
        // earlier animation.
        LatLngAccuracy oldMyLocationAccuracy = new LatLngAccuracy(myLocationAccuracy.getCenter(), myLocationAccuracy.getRadius());
        LatLngAccuracy newMyLocationAccuracy = new LatLngAccuracy(latitude, longitude, accuracy);

        // ofObject gives the animator no target, so the values reach the circle only through the
        // update listener below.
        final ValueAnimator myLocationAccuracyAnimator = ObjectAnimator.ofObject(new LatLngAccuracyEvaluator(),
                oldMyLocationAccuracy, newMyLocationAccuracy);
        myLocationAccuracyAnimator.setDuration(400);
        myLocationAccuracyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        myLocationAccuracyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                LatLngAccuracy animatedLatLngAccuracy = (LatLngAccuracy) animator.getAnimatedValue();
                // If clear nulls the field while the animation is still running, the remaining
                // frames do nothing.
                if (myLocationAccuracy != null) {
                    // A negative interpolated accuracy is drawn as radius 0.
                    myLocationAccuracy.setRadius(Math.max(animatedLatLngAccuracy.accuracy, 0));
                    myLocationAccuracy.setCenter(animatedLatLngAccuracy.latLng);
                }
            }
        });
        myLocationAccuracyAnimator.start();
    }

    @NonNull
    private CircleOptions buildMyLocationAccuracyOptions(@NonNull Resources resources,
                                                         double latitude,
                                                         double longitude,
                                                         double accuracy,
                                                         boolean isActual) {
        // A negative accuracy is clamped to radius 0, the same as on the animated path.
        return new CircleOptions().center(new LatLng(latitude, longitude))
                .radius(Math.max(accuracy, 0))
                .fillColor(resources.getColor(R.color.my_location_accuracy_fill))
                .strokeColor(resources.getColor(R.color.my_location_accuracy_stroke))
                .strokeWidth(resources.getDimensionPixelSize(R.dimen.accuracy_stroke_width))
                .visible(isActual)
                .zIndex(ZIndexes.MY_LOCATION_ACCURACY.getZIndex());
    }

    private void drawMyLocationMarker(@NonNull final GoogleMap map,
                                      final double latitude,
                                      final double longitude,
                                      final boolean isActual,
                                      final boolean hasBearing) {

        if (myLocationMarker == null) {
            // A new marker takes the bearing stored by draw(float), which is 0 if none has been
            // given since the last clear.
            myLocationMarker = map.addMarker(buildMyLocationMarkerOptions(latitude, longitude, bearing, isActual, hasBearing));
        } else {
            updateMyLocationMarker(latitude, longitude, isActual, hasBearing);
        }
    }

    private void updateMyLocationMarker(double latitude, double longitude, boolean isActual, boolean hasBearing) {
        // Icon, rotation, anchor and z-index are reapplied on each update, so a changed bearing
        // shows at once while the position glides.
        myLocationMarker.setIcon(getActualMyLocationIcon(isActual, hasBearing));
        myLocationMarker.setRotation(bearing);
        myLocationMarker.setAnchor(0.5f, 0.5f);
        myLocationMarker.setZIndex(ZIndexes.MY_LOCATION_MARKER.getZIndex());

        LatLng oldMyLocationPosition = myLocationMarker.getPosition();
        LatLng newMyLocationPosition = new LatLng(latitude, longitude);
        final ValueAnimator myLocationAnimator = ObjectAnimator.ofObject(new LatLngEvaluator(),
                oldMyLocationPosition, newMyLocationPosition);
        // Uses the same 400 ms eased timing as the circle, so the marker and the circle move
        // together.
        myLocationAnimator.setDuration(400);
        myLocationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        myLocationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                final LatLng animatedLatLng = (LatLng) animator.getAnimatedValue();
                // Skips frames once clear has removed the marker.
                if (myLocationMarker != null) {
                    myLocationMarker.setPosition(animatedLatLng);
                }
            }
        });
        myLocationAnimator.start();
    }

    @NonNull
    private MarkerOptions buildMyLocationMarkerOptions(double latitude,
                                                       double longitude,
                                                       double bearing,
                                                       boolean isActual,
                                                       boolean hasBearing) {
        // flat(true) with a centered anchor makes the rotation a heading in degrees clockwise from
        // north about the icon's center, so the icon turns with the map.
        return new MarkerOptions()
                .flat(true)
                .position(new LatLng(latitude, longitude))
                .icon(getActualMyLocationIcon(isActual, hasBearing))
                .rotation((float) bearing)
                .anchor(0.5f, 0.5f)
                .zIndex(ZIndexes.MY_LOCATION_MARKER.getZIndex());
    }

    @NonNull
    private BitmapDescriptor getActualMyLocationIcon(boolean isActual, boolean hasBearing) {
        return BitmapDescriptorFactory.fromResource(getActualMyLocationIconRes(isActual, hasBearing));
    }

    private int getActualMyLocationIconRes(boolean isActual, boolean hasBearing) {
        return R.drawable.ic_marker_my_location_default;
    }

    /**
     * Keeps the bearing for later position draws, and turns the marker once a position draw has
     * created it.
     */
    private void updateMyLocationMarker(float bearing) {
        this.bearing = bearing;
        if (myLocationMarker != null) {
            myLocationMarker.setRotation(bearing);
        }
    }

    public void draw(float bearing) {
        updateMyLocationMarker(bearing);
    }

    public void draw(Resources resources,
                     @NonNull GoogleMap map,
                     double latitude,
                     double longitude,
                     double accuracy,
                     boolean isActual,
                     boolean hasBearing) {
        drawMyLocationAccuracy(resources, map, latitude, longitude, accuracy, isActual);
        drawMyLocationMarker(map, latitude, longitude, isActual, hasBearing);
    }

    public void clear() {
        clearMyLocationMarker();
        clearMyLocationAccuracy();
        clearMyLocationBearing();
    }

    private void clearMyLocationBearing() {
        bearing = 0;
    }

    private void clearMyLocationAccuracy() {
        if (myLocationAccuracy != null) {
            myLocationAccuracy.remove();
            myLocationAccuracy = null;
        }
    }

    private void clearMyLocationMarker() {
        if (myLocationMarker != null) {
            myLocationMarker.remove();
            myLocationMarker = null;
        }
    }

    /**
     * Null before the first position draw and after clear.
     */
    public Marker getMyLocationMarker() {
        return myLocationMarker;
    }

    private class LatLngAccuracyEvaluator implements TypeEvaluator<LatLngAccuracy> {
        @Override
        public LatLngAccuracy evaluate(float fraction, LatLngAccuracy startValue, LatLngAccuracy endValue) {
            double lat = (endValue.latLng.latitude - startValue.latLng.latitude) * fraction + startValue.latLng.latitude;
            double lngDelta = endValue.latLng.longitude - startValue.latLng.longitude;

            // Take the shorter way across the antimeridian
            if (Math.abs(lngDelta) > 180) {
                // Example: going from 170 to -170, the raw delta of -340 becomes 20, so halfway
                // gives 180 and the end gives 190, which LatLng normalizes to -170.
                lngDelta -= Math.signum(lngDelta) * 360;
            }

            double lng = lngDelta * fraction + startValue.latLng.longitude;
            // The radius is interpolated linearly; it can go below 0 only if the end value is
            // negative, and the listener clamps that.
            double accuracy = startValue.accuracy + (fraction * (endValue.accuracy - startValue.accuracy));

            return new LatLngAccuracy(lat, lng, accuracy);
        }
    }

    private class LatLngEvaluator implements TypeEvaluator<LatLng> {
        @Override
        public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
            // Uses the same latitude interpolation and longitude wrapping as
            // LatLngAccuracyEvaluator, without the radius.
            double lat = (endValue.latitude - startValue.latitude) * fraction + startValue.latitude;
            double lngDelta = endValue.longitude - startValue.longitude;

            // Take the shorter way across the antimeridian
            if (Math.abs(lngDelta) > 180) {
                lngDelta -= Math.signum(lngDelta) * 360;
            }

            double lng = lngDelta * fraction + startValue.longitude;
            return new LatLng(lat, lng);
        }
    }

    /**
     * Pairs a center with a radius so one animator moves both together; the first constructor
     * takes the circle's current state and the second takes a raw new fix.
     */
    private class LatLngAccuracy {
        final LatLng latLng;
        final double accuracy;

        LatLngAccuracy(LatLng latLng, double accuracy) {
            this.latLng = latLng;
            this.accuracy = accuracy;
        }

        LatLngAccuracy(double latitude, double longitude, double accuracy) {
            this.latLng = new LatLng(latitude, longitude);
            this.accuracy = accuracy;
        }
    }
}
