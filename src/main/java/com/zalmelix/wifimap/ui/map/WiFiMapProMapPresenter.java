/*
 * Keeps the state needed to rebuild the map, not the view: myLocation, its accuracy and
 * selectedPointId survive onMapDestroy, so onMapReady can draw them on a new map. Points always
 * come from ApplicationDataProvider and are drawn, then clustered. Each camera idle reclusters
 * and, after a gesture, reports the new centre and radius.
 */
package com.zalmelix.wifimap.ui.map;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.domain.Point;
import com.zalmelix.wifimap.ui.ApplicationDataProvider;
import com.zalmelix.wifimap.ui.mvp.MvpBasePresenter;
import com.zalmelix.wifimap.utils.LocationUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Arrays;

import javax.inject.Inject;

/**
 * Presenter for the map: keeps the user's position and the selected point, draws them with the
 * provider's visible points, and reports the user's map moves and taps to the interaction listener.
 */
class WiFiMapProMapPresenter extends MvpBasePresenter<WiFiMapProMapView> {

    /**
     * Starts as emptyListener, so the forwarding methods need no null check before
     * setInteractionListener runs.
     */
    private WiFiMapProMapInteractionListener interactionListener;

    private final Activity activity;

    private final Resources resources;

    private final DisplayMetrics displayMetrics;

    private final ApplicationDataProvider applicationDataProvider;

    /**
     * Null until the first setLocation; location drawing, routes and onMyLocationClick all wait
     * for it.
     */
    private LatLng myLocation = null;
    private double myLocationAccuracy;
    /**
     * Null when nothing is selected; kept so onMapReady can select the same point again on a new
     * map.
     */
    private Integer selectedPointId = null;
    /**
     * Why the camera moves now; only a move that the user's gesture started is reported.
     */
    private int cameraMoveReason = GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION;

    @Inject
    WiFiMapProMapPresenter(Activity activity, Resources resources, DisplayMetrics displayMetrics,
                           ApplicationDataProvider applicationDataProvider) {
        interactionListener = WiFiMapProMapInteractionListener.emptyListener;
        this.activity = activity;
        this.resources = resources;
        this.displayMetrics = displayMetrics;
        this.applicationDataProvider = applicationDataProvider;
    }

    void setInteractionListener(WiFiMapProMapInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * The search box on top and the anchored panel at the bottom hide no point: they pad the map.
     */
    void onMapReady() {
        // Padding order is left, top, right, bottom, in pixels; with a 48 px box and 8 px margins
        // the top padding is 48 + 2 * 8 = 64 px.
        getView().initializeMap(displayMetrics, 0,
                resources.getDimensionPixelSize(R.dimen.search_box_height) + 2 * resources.getDimensionPixelSize(R.dimen.search_box_margin),
                0, resources.getDimensionPixelSize(R.dimen.sliding_panel_height));
        if (myLocation != null) {
            getView().drawMyLocation(resources, myLocation.latitude, myLocation.longitude, myLocationAccuracy);
        }
        if (applicationDataProvider.hasVisiblePointsOnMap()) {
            getView().drawPoints(resources, applicationDataProvider.getVisiblePointsOnMap());
            getView().cluster();
            // Restored after drawPoints, so the point it looks up is among those drawn; an id that
            // is no longer visible changes nothing.
            if (selectedPointId != null) {
                setSelectedPoint(selectedPointId);
            }
        }
    }

    void onMapDestroy() {
        getView().resetMap();
    }

    void setLocation(double latitude, double longitude, double accuracy) {
        myLocation = new LatLng(latitude, longitude);
        myLocationAccuracy = accuracy;
        // Drawn at once, but the route to a selected point is not redrawn here.
        getView().drawMyLocation(resources, latitude, longitude, accuracy);
    }

    /**
     * Draws the provider's points, which replace the earlier ones and their selection.
     */
    void updateMapPoints(boolean moveCameraToBounds) {
        // The old id and its route may not exist in the new set, so both are dropped first.
        selectedPointId = null;
        getView().clearMeToPointRoute();
        getView().drawPoints(resources, applicationDataProvider.getVisiblePointsOnMap());
        getView().cluster();
        // Guarded because LatLngBounds.Builder.build throws IllegalStateException when no position
        // was included.
        if (moveCameraToBounds && applicationDataProvider.hasVisiblePointsOnMap()) {
            final LatLngBounds.Builder builder = LatLngBounds.builder();
            for (Point point : applicationDataProvider.getVisiblePointsOnMap()) {
                builder.include(point.getPosition());
            }
            moveCameraTo(builder.build());
        }
    }

    void setSelectedPoint(int id) {
        final Point point = applicationDataProvider.getVisiblePointOnMapById(id);
        // An unknown id leaves the earlier selection and route as they were.
        if (point != null) {
            selectedPointId = id;
            getView().selectPoint(point);
            if (myLocation != null) {
                // The route is a straight two-point line from the user to the point.
                getView().drawMeToPointRoute(resources, Arrays.asList(myLocation, point.getPosition()));
            }
        }
    }

    void setSelectedPoint() {
        selectedPointId = null;
        getView().deselectPoint();
        getView().clearMeToPointRoute();
    }

    void onMyLocationClick() {
        // No-op until setLocation has run.
        if (myLocation != null) {
            getView().moveCameraTo(myLocation);
        }
    }

    void onClusterMarkerClick(LatLngBounds latLngBounds) {
        moveCameraTo(latLngBounds);
    }

    void onPointMarkerClick(int id) {
        interactionListener.onPointMarkerClick(id);
    }

    void onMapClick() {
        interactionListener.onMapClick();
    }

    void onCameraMoveStarted(int reason) {
        cameraMoveReason = reason;
    }

    /**
     * Nothing is redrawn while the camera moves: the points are clustered again when it stops.
     */
    void onCameraMove(LatLngBounds visibleBounds) {
    }

    void onCameraIdle(LatLngBounds visibleBounds) {
        getView().cluster();
        if (cameraMoveReason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            // Reset after use, so an idle with no new gesture start is not reported again.
            cameraMoveReason = GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION;
            final LatLng centre = visibleBounds.getCenter();
            // The radius is the distance from the centre to the northeast corner, which is half
            // the diagonal; a 2 km by 2 km view gives about 1.41 km.
            interactionListener.onCameraMoved(centre.latitude, centre.longitude,
                    LocationUtils.calculateDistance(centre, visibleBounds.northeast));
        }
    }

    private void moveCameraTo(LatLngBounds latLngBounds) {
        // Padding is four search-box margins, e.g. 32 px for an 8 px margin.
        getView().moveCameraTo(latLngBounds, resources.getDimensionPixelSize(R.dimen.search_box_margin) * 4);
    }
}
