/*
 * Shows Wi-Fi points on a Google map and passes user and camera events to a presenter, which
 * drives drawing back through the view methods. onCreate attaches the view to the presenter and
 * installs the hosting context as the interaction listener. onViewCreated requests the map
 * asynchronously, and onMapReady stores it and notifies the presenter. Every method that touches
 * the map does nothing while googleMap is null, which covers both the time before onMapReady and
 * the time after onDestroy. Three helper objects own the markers for the user's location, the
 * points and the route.
 */
package com.zalmelix.wifimap.ui.map;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;

import butterknife.OnClick;
import butterknife.Optional;

import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.domain.Point;
import com.zalmelix.wifimap.ui.base.BaseMapFragment;
import com.zalmelix.wifimap.ui.map.components.ItemsComponents;
import com.zalmelix.wifimap.ui.map.components.MyLocationComponents;
import com.zalmelix.wifimap.ui.map.components.RoutesComponents;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.List;

import javax.inject.Inject;

public class WiFiMapProMapFragment extends BaseMapFragment
        implements WiFiMapProMapView,
                   WiFiMapProMapListeners,
                   WiFiMapProMapInteractionView {

    /**
     * Filled by the members injector through injectDependencies; onCreate dereferences it, so
     * injection has to happen before that point.
     */
    @Inject
    WiFiMapProMapPresenter presenter;


    /**
     * Null until onMapReady and null again after onDestroy; the null checks below depend on this.
     */
    private GoogleMap googleMap;
    /**
     * Each helper is created together with the fragment and is cleared or reset in onDestroy.
     */
    private final MyLocationComponents myLocationComponents = new MyLocationComponents();
    private final ItemsComponents itemsComp = new ItemsComponents();
    private final RoutesComponents routesComponents = new RoutesComponents();

    @OnClick(R.id.my_location_button)
    @Optional
    void onMyLocationClick(){
        presenter.onMyLocationClick();
    }

    @Override
    public void onDetach() {
        // Swaps the host for the no-op listener, so presenter callbacks that arrive after detach
        // do not reach the old activity.
        presenter.setInteractionListener(WiFiMapProMapInteractionListener.emptyListener);
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter.attachViews(thisInstance(), emptyView);
        // The hosting context must implement WiFiMapProMapInteractionListener, otherwise this cast
        // throws ClassCastException.
        presenter.setInteractionListener((WiFiMapProMapInteractionListener)getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passes the fragment as the OnMapReadyCallback, so onMapReady fires once the map is
        // loaded.
        getMapAsync(thisInstance());
    }

    @Override
    public void onDestroy() {

        // The helpers are cleared first, then the presenter is told, and only then is googleMap
        // nulled, so that any later presenter call falls through the null checks.
        myLocationComponents.clear();
        itemsComp.reset();
        routesComponents.clear();

        presenter.onMapDestroy();
        presenter.detachView();
        googleMap = null;

        super.onDestroy();
    }

    // Interface
    @Override
    public void setLocation(double latitude, double longitude, double accuracy) {
        // The four WiFiMapProMapInteractionView methods let the host activity steer the map, and
        // each one only forwards to the presenter.
        presenter.setLocation(latitude, longitude, accuracy);
    }

    @Override
    public void updateMapPoints(boolean moveCameraToBound) {
        presenter.updateMapPoints(moveCameraToBound);
    }

    @Override
    public void setMapSelectedPoint(int pointId) {
        presenter.setSelectedPoint(pointId);
    }

    @Override
    public void setMapSelectedPoint() {
        presenter.setSelectedPoint();
    }

    @Override
    public int getContentLayout() {
        return R.layout.view_map_controls;
    }

    @Override
    public void injectDependencies() {
        // Every call builds a new component; the module keeps this fragment so that the presenter
        // can get its activity.
        WiFiMapProMapComponent component = DaggerWiFiMapProMapComponent.builder()
                .applicationComponent(getApplicationComponent())
                .wiFiMapProMapModule(new WiFiMapProMapModule(thisInstance()))
                .build();
        component.inject(thisInstance());
    }

    @Override
    public void initializeMap(DisplayMetrics displayMetrics, int leftPadding, int topPadding,
                              int rightPadding, int bottomPadding) {

        // The clustering helper gets the map before any map settings are applied, and the map's
        // own listeners are attached in the final step.
        initClusterRenderer(displayMetrics);
        initGoogleMapVisualisation();
        initGoogleMapMyLocation();
        initGoogleMapPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        initGoogleMapUI();
        initGoogleMapGestures();
        initGoogleMapListeners();
    }

    @Override
    public void resetMap() {
        // Detaches the map listeners only; any drawn markers and routes stay until they are
        // cleared on their own.
        resetGoogleMapListeners();
    }

    @Override
    public void drawMyLocation(Resources resources, double latitude, double longitude,
                               double accuracy) {
        if(googleMap != null) {
            myLocationComponents.draw(resources, googleMap, latitude, longitude, accuracy, true,
                                      false
            );
        }
    }

    @Override
    public void drawMyLocation(double bearing) {
        if(googleMap != null) {
            // Updates only the heading of the location marker that is already drawn, narrowing the
            // bearing to float.
            myLocationComponents.draw((float) bearing);
        }
    }

    @Override
    public void clearMyLocation() {
        if(googleMap != null) {
            myLocationComponents.clear();
        }
    }

    @Override
    public void drawMeToPointRoute(Resources resources, List<LatLng> route) {
        if(googleMap != null) {
            routesComponents.draw(resources, googleMap, route);
        }
    }

    @Override
    public void clearMeToPointRoute() {
        if(googleMap != null) {
            routesComponents.clear();
        }
    }

    @Override
    public void drawPoints(Resources resources, List<Point> points) {
        if(googleMap != null) {
            // Hands the whole point list to the clustering helper, which owns the markers.
            itemsComp.draw(points);
        }
    }

    @Override
    public void selectPoint(Point point) {
        if(googleMap != null) {
            // Selecting needs the map, while deselect and clear below work on the helper's own
            // state.
            itemsComp.select(googleMap, point);
        }
    }

    @Override
    public void deselectPoint() {
        if(googleMap != null) {
            itemsComp.deselect();
        }
    }

    @Override
    public void clearPoints() {
        if(googleMap != null) {
            itemsComp.clear();
        }
    }

    @Override
    public void cluster() {
        if(googleMap != null) {
            itemsComp.cluster(googleMap);
        }
    }

    @Override
    public void zoomIn() {
        if(googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }

    @Override
    public void zoomOut() {
        if(googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.zoomOut());
        }
    }

    @Override
    public void moveCameraTo(LatLngBounds latLngBounds, int padding) {
        if(googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding));
        }
    }

    @Override
    public void moveCameraTo(LatLng latLng) {
        if(googleMap != null) {
            // Instead of keeping the current zoom, the camera zooms to a fixed level derived from
            // the map's zoom limits.
            final float optimalZoom = calculateOptimalZoom();
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, optimalZoom));
        }
    }

    @Override
    public boolean onClusterClick(Cluster<Point> cluster) {
        if(googleMap != null) {
            // Builds the smallest bounds that contain every item in the cluster; the presenter
            // decides how the camera uses them.
            final LatLngBounds.Builder builder = LatLngBounds.builder();
            for(ClusterItem itemToInclude : cluster.getItems()) {
                builder.include(itemToInclude.getPosition());
            }
            presenter.onClusterMarkerClick(builder.build());
        }

        // Reports the click as handled even when no map is present.
        return true;
    }

    @Override
    public boolean onClusterItemClick(Point point) {
        // Only the point id reaches the presenter.
        presenter.onPointMarkerClick(point.getId());
        return true;
    }

    @Override
    public void onCameraIdle() {
        if(googleMap != null) {
            // Reports the bounds of the visible region after the camera settles; onCameraMove
            // below does the same on every move step.
            presenter.onCameraIdle(googleMap.getProjection()
                                            .getVisibleRegion()
                                            .latLngBounds);
        }
    }

    @Override
    public void onCameraMove() {
        if(googleMap != null) {
            presenter.onCameraMove(googleMap.getProjection()
                                            .getVisibleRegion()
                                            .latLngBounds);
        }
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // The reason code is passed on unchanged, so the presenter can tell a user gesture from a
        // programmatic move.
        presenter.onCameraMoveStarted(reason);
    }


    @Override
    public void onMapClick(LatLng latLng) {
        presenter.onMapClick();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true tells GoogleMap the click is handled, so it skips its default centring
        // and info window; the clustering helper handles the marker.
        itemsComp.click(marker);
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before the presenter is notified, so that drawing calls the presenter makes in
        // response find a map.
        this.googleMap = googleMap;
        presenter.onMapReady();
    }

    private void initClusterRenderer(@NonNull DisplayMetrics displayMetrics) {

        // The fragment fills both listener parameters, because it implements both cluster click
        // interfaces.
        itemsComp.init(displayMetrics, getContext(), googleMap, thisInstance(), thisInstance());
    }

    private void initGoogleMapListeners() {

        if(googleMap != null) {
            googleMap.setOnMarkerClickListener(thisInstance());
            googleMap.setOnMapClickListener(thisInstance());

            googleMap.setOnCameraIdleListener(thisInstance());
            googleMap.setOnCameraMoveListener(thisInstance());
            googleMap.setOnCameraMoveStartedListener(thisInstance());
        }
    }

    private void initGoogleMapPadding(int leftPadding, int topPadding, int rightPadding,
                                      int bottomPadding) {
        if(googleMap != null) {
            googleMap.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }
    }

    private void initGoogleMapMyLocation() {
        if(googleMap != null) {
            // The built-in location layer is switched off; myLocationComponents draws the user's
            // position instead.
            googleMap.setMyLocationEnabled(false);
        }
    }

    private void initGoogleMapVisualisation() {

        if(googleMap != null) {
            googleMap.setBuildingsEnabled(true);
            googleMap.setIndoorEnabled(false);
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    private void initGoogleMapUI() {
        if(googleMap != null) {
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
        }
    }

    private void initGoogleMapGestures() {
        if(googleMap != null) {
            // Rotation and tilt are disabled and only zoom and scroll are allowed, so the map
            // stays north-up and flat.
            googleMap.getUiSettings().setRotateGesturesEnabled(false);
            googleMap.getUiSettings().setTiltGesturesEnabled(false);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            googleMap.getUiSettings().setScrollGesturesEnabled(true);
        }
    }

    private void resetGoogleMapListeners() {
        if(googleMap != null) {
            googleMap.setOnMarkerClickListener(null);
            googleMap.setOnMapClickListener(null);

            googleMap.setOnCameraIdleListener(null);
            // Also clears the move-canceled listener, which initGoogleMapListeners never sets;
            // setting null there has no effect.
            googleMap.setOnCameraMoveCanceledListener(null);
            googleMap.setOnCameraMoveListener(null);
            googleMap.setOnCameraMoveStartedListener(null);
        }

    }

    // A quarter of the way from the maximum zoom level towards the minimum one
    private float calculateOptimalZoom() {

        // With a minimum of 2 and a maximum of 21, this gives (2 - 21) / 4 + 21 = 16.25.
        return (googleMap.getMinZoomLevel() - googleMap.getMaxZoomLevel()) / 4F
                + googleMap.getMaxZoomLevel();
    }

    /**
     * Returns this, typed as the fragment, so that the same instance can be passed as each
     * listener interface.
     */
    private WiFiMapProMapFragment thisInstance(){
        return this;
    }

}
