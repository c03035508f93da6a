/*
 * Seam between the map presenter and a concrete map. It has paired draw and clear calls for the
 * user's location, the route and the points, plus selection, clustering, zoom and camera moves.
 * emptyView is implicitly public static final, as an interface field, and is one shared instance
 * whose methods ignore their arguments.
 */
package com.zalmelix.wifimap.ui.map;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zalmelix.wifimap.domain.Point;
import com.zalmelix.wifimap.ui.mvp.MvpView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/**
 * What the map presenter asks the map to draw.
 */
interface WiFiMapProMapView extends MvpView {

    /**
     * The presenter passes pixel sizes from getDimensionPixelSize for the search box and the
     * sliding panel.
     */
    void initializeMap(DisplayMetrics displayMetrics, int leftPadding, int topPadding, int rightPadding,
                       int bottomPadding);

    void resetMap();

    void drawMyLocation(Resources resources, double latitude, double longitude, double accuracy);

    void drawMyLocation(double bearing);

    void clearMyLocation();

    /**
     * The presenter sends two positions: the user's and the selected point's.
     */
    void drawMeToPointRoute(Resources resources, List<LatLng> route);

    void clearMeToPointRoute();

    /**
     * The presenter follows every drawPoints with cluster.
     */
    void drawPoints(Resources resources, List<Point> points);

    /**
     * Receives a point found by its id in the provider's visible list.
     */
    void selectPoint(Point point);

    void deselectPoint();

    void clearPoints();

    void cluster();

    void zoomIn();

    void zoomOut();

    /**
     * Padding in pixels around the bounds; the presenter uses four search-box margins.
     */
    void moveCameraTo(LatLngBounds latLngBounds, int padding);

    /**
     * Moves to one position without fitting bounds; the presenter uses it for the user's location.
     */
    void moveCameraTo(LatLng latLng);

    // Singleton objects.
    WiFiMapProMapView emptyView = new WiFiMapProMapView() {
        // Every method does nothing, so the presenter can call it while no map is attached.
        @Override
        public void initializeMap(DisplayMetrics displayMetrics, int leftPadding, int topPadding,
                                  int rightPadding, int bottomPadding) {
        }

        @Override
        public void resetMap() {
        }

        @Override
        public void drawMyLocation(Resources resources, double latitude, double longitude, double accuracy) {
        }

        @Override
        public void drawMyLocation(double bearing) {
        }

        @Override
        public void clearMyLocation() {
        }

        @Override
        public void drawMeToPointRoute(Resources resources, List<LatLng> route) {
        }

        @Override
        public void clearMeToPointRoute() {
        }

        @Override
        public void drawPoints(Resources resources, List<Point> points) {
        }

        @Override
        public void selectPoint(Point point) {
        }

        @Override
        public void deselectPoint() {
        }

        @Override
        public void clearPoints() {
        }

        @Override
        public void cluster() {
        }

        @Override
        public void zoomIn() {
        }

        @Override
        public void zoomOut() {
        }

        @Override
        public void moveCameraTo(LatLngBounds latLngBounds, int padding) {
        }

        @Override
        public void moveCameraTo(LatLng latLng) {
        }
    };
}
