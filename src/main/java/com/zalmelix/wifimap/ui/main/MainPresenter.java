/*
 * Runs the main map screen. It connects the Google API client, checks location permission, and
 * checks that a network or GPS provider is on before it requests fused location updates. The first
 * location fix starts a load of nearby points, and later loads come from camera moves and search
 * results. Each load runs in an UpdateMapTask, which reads points from WifiMapDatabase off the
 * main thread, stores them in ApplicationDataProvider, then refreshes the view and either selects
 * a point or clears the selection. The permission and search flows continue only when the hosting
 * activity passes its onRequestPermissionsResult and onActivityResult calls to the methods here.
 */
package com.zalmelix.wifimap.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.zalmelix.wifimap.database.WifiMapDatabase;
import com.zalmelix.wifimap.domain.Point;
import com.zalmelix.wifimap.ui.ApplicationDataProvider;
import com.zalmelix.wifimap.ui.mvp.MvpBasePresenter;
import com.zalmelix.wifimap.utils.DialogUtils;
import com.zalmelix.wifimap.utils.NavigationUtils;
import com.zalmelix.wifimap.utils.PermissionUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

class MainPresenter extends MvpBasePresenter<MainView>
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Matched in onRequestPermissionsResult. It shares the value 1 with the search code, but the
     * two arrive through different callbacks, so they never collide.
     */
    private static final int REQUEST_PERMISSIONS_CODE_LOCATION = 1;

    /**
     * Matched in onActivityResult to recognise a result coming back from the search screen.
     */
    private static final int REQUEST_ACTIVITY_CODE_SEARCH = 1;

    private final AppCompatActivity activity;
    private final Context context;
    private final Resources resources;

    private final LocationManager locationManager;
    private final FusedLocationProviderApi fusedLocationApi;
    private final GoogleApiClient googleApiClient;

    private final NavigationUtils navigationUtils;
    private final DialogUtils dialogUtils;

    private final ApplicationDataProvider applicationDataProvider;

    /**
     * Built once in the constructor and reused for every requestLocationUpdates call.
     */
    private LocationRequest locationRequest;

    /**
     * Stays null until the first fix. onLocationChanged uses that null to detect the first fix,
     * and initialize uses it to skip loading.
     */
    private LatLng currentLocation;
    /**
     * Null means no point is selected. Map clicks and panel collapse reset it, while marker clicks
     * and onPointSelected set it.
     */
    private Integer selectedPointId = null;
    /**
     * The one load that may be in flight. updateMap cancels it before starting the next.
     */
    private UpdateMapTask updateMapTask = null;

    @Inject
    MainPresenter(AppCompatActivity activity, Context context, Resources resources, LocationManager locationManager, FusedLocationProviderApi fusedLocationApi, GoogleApiClient googleApiClient, NavigationUtils navigationUtils, DialogUtils dialogUtils, ApplicationDataProvider applicationDataProvider) {
        this.activity = activity;
        this.context = context;
        this.resources = resources;

        this.locationManager = locationManager;
        this.fusedLocationApi = fusedLocationApi;
        this.googleApiClient = googleApiClient;

        this.navigationUtils = navigationUtils;
        this.dialogUtils = dialogUtils;

        this.applicationDataProvider = applicationDataProvider;

        // Asks for an update every 5000 ms, accepts them as often as every 1000 ms, delivers
        // batches no later than 5000 ms, and favours battery over precision.
        this.locationRequest = LocationRequest.create()
                .setInterval(5000L)
                .setFastestInterval(1000L)
                .setMaxWaitTime(5000L)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    // Google Services
    @Override
    public void onConnected(@Nullable final Bundle bundle) {
        // The client is now connected, so the gate in tryToConnectToGeolocationServices gets past
        // its first check.
        tryToConnectToGeolocationServices();
    }

    @Override
    public void onConnectionSuspended(final int cause) {
        // Only a service disconnect retries the whole chain. Every other cause is ignored.
        switch (cause) {
            case GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED: {
                tryToConnectToGeolocationServices();
                break;
            }
            default: {

            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull final ConnectionResult connectionResult) {
        // Offers two choices: open Google Play services in the Play Store, or quit the app.
        if (connectionResult.getErrorCode() != ConnectionResult.SUCCESS) {
            dialogUtils.getInstallingOrUpdatingGooglePlayServicesDialog(
                    context,
                    new Runnable() {
                        @Override
                        public void run() {
                            navigationUtils.openGoogleServicesOnPlayStore(context);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            navigationUtils.quiteFromApp(activity);
                        }
                    }
            ).show();
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        // Null fixes are ignored, so currentLocation never goes back to null.
        if (location != null) {
            // Must be read before currentLocation is overwritten, or no fix would ever count as
            // the first.
            final boolean isFirstLocation = currentLocation == null;
            this.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            getView().setLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
            if (isFirstLocation) {
                // Only the first fix loads points and moves the camera. Later fixes just move the
                // location marker.
                initialize();
            }
        }
    }

    /**
     * Registers first so that onConnected or onConnectionFailed reach this presenter when
     * connect() completes.
     */
    void initGoogleApiClient() {
        googleApiClient.registerConnectionCallbacks(this);
        googleApiClient.registerConnectionFailedListener(this);
        googleApiClient.connect();
    }

    /**
     * Undoes initGoogleApiClient in reverse order: disconnect, then unregister.
     */
    void resetGoogleApiClient() {
        googleApiClient.disconnect();
        googleApiClient.unregisterConnectionCallbacks(this);
        googleApiClient.unregisterConnectionFailedListener(this);
    }

    /**
     * A chain of gates, each returning early. Connecting leads back here through onConnected, and
     * the permission request leads back through onRequestPermissionsResult. Only when all checks
     * pass do updates start.
     */
    public void tryToConnectToGeolocationServices() {
        // Awaits Google Location API Services.
        if (!googleApiClient.isConnected()) {
            // Starting a second connect while one is still in progress is avoided. A pending
            // connect will report through onConnected.
            if (!googleApiClient.isConnecting()) {
                initGoogleApiClient();
            }
            return;
        }

        // Checks if permissions are granted.
        if (!PermissionUtils.isAllPermissionsGranted(context, PermissionUtils.PERMISSION_GROUP_LOCATION)) {
            // The answer arrives in onRequestPermissionsResult with
            // REQUEST_PERMISSIONS_CODE_LOCATION.
            ActivityCompat.requestPermissions(activity, PermissionUtils.PERMISSION_GROUP_LOCATION, REQUEST_PERMISSIONS_CODE_LOCATION);
            return;
        }

        // Checks if location services are enabled.
        if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Both network and GPS providers are off. The dialog offers the location settings
            // screen, and its second action is null.
            dialogUtils.getTurningGeolocationOnDialog(
                    context,
                    new Runnable() {
                        @Override
                        public void run() {
                            navigationUtils.openLocationSourceSettings(context);
                        }
                    },
                    null
            ).show();
            return;
        }

        // Starts location updates.
        googleApiClient.getConnectionResult(LocationServices.API);

        // Updates are delivered to onLocationChanged.
        fusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    void onRequestPermissionsResult(
            final int requestCode,
            @NonNull final String permissions[],
            @NonNull final int[] grantResults
    ) {
        // Other request codes fall through. A denied location permission ends the chain with no
        // retry.
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE_LOCATION: {
                if (PermissionUtils.isAllPermissionsGranted(permissions, grantResults)) {
                    tryToConnectToGeolocationServices();
                }
                return;
            }
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ACTIVITY_CODE_SEARCH: {
                if (resultCode == Activity.RESULT_OK) {
                    // Missing extras read as 0. Passing true moves the camera to the loaded points
                    // and selects the first, like the initial load.
                    this.updateMap(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0), true);
                }
            }
        }
    }

    /**
     * Cancelling the old task keeps a slower, older query from overwriting newer points. After
     * cancel, doInBackground skips the write, and AsyncTask skips onPostExecute.
     */
    private void updateMap(double lat, double lng, boolean moveCameraToBound) {

        if (updateMapTask != null) {
            if (!updateMapTask.isCancelled()) {
                updateMapTask.cancel(true);
            }
            updateMapTask = null;
        }

        // The view is captured now. The task holds only weak references to it and to this
        // presenter.
        updateMapTask = new UpdateMapTask(context, applicationDataProvider, getView(), this, moveCameraToBound);
        updateMapTask.execute(lat, lng);
    }

    /**
     * Static and weakly referenced, so a pending load keeps the context, view and presenter alive
     * no longer than other code does. A cleared reference makes it skip that stage. Its parameters
     * are latitude then longitude.
     */
    private static class UpdateMapTask extends AsyncTask<Double, Integer, Boolean> {

        private final Reference<Context> contextReference;

        private final Reference<ApplicationDataProvider> applicationDataProviderReference;

        private final Reference<MainView> mainViewReference;

        private final Reference<MainPresenter> mainPresenterReference;

        private final boolean moveCameraToBound;

        private UpdateMapTask(Context context, ApplicationDataProvider applicationDataProvider, MainView mainView,
                              MainPresenter mainPresenter, boolean moveCameraToBound) {
            this.contextReference = new WeakReference<>(context);
            this.applicationDataProviderReference = new WeakReference<>(applicationDataProvider);
            this.mainViewReference = new WeakReference<>(mainView);
            this.mainPresenterReference = new WeakReference<>(mainPresenter);
            this.moveCameraToBound = moveCameraToBound;
        }

        @Override
        protected Boolean doInBackground(Double... doubles) {
            // The result is true only if the context and the data provider are still reachable and
            // the task was not cancelled. For example, a task cancelled during the query returns
            // false, and its points are discarded.
            Context context = contextReference.get();

            if (context != null) {
                WifiMapDatabase database = new WifiMapDatabase(context);
                List<Point> points = database.getNearestPoints(doubles[0], doubles[1]);

                ApplicationDataProvider applicationDataProvider = applicationDataProviderReference.get();

                if (applicationDataProvider != null) {
                    // This is checked after the slow query, so the stored points always come from
                    // the latest task.
                    if (!isCancelled()) {
                        applicationDataProvider.setVisiblePointsOnMap(points);
                        return true;
                    }
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // Runs on the main thread. It touches the view only if the view, the data provider and
            // the presenter are all still reachable.
            if (isSuccess) {
                MainView mainView = mainViewReference.get();
                ApplicationDataProvider applicationDataProvider = applicationDataProviderReference.get();
                MainPresenter mainPresenter = mainPresenterReference.get();

                if (mainView != null && applicationDataProvider != null && mainPresenter != null) {
                    mainView.updateMapPoints(moveCameraToBound);
                    mainView.updatePanelPoints();
                    // A search or first load, where the flag is true, selects the point stored at
                    // position 0 if any were found, and otherwise clears the selection. A camera
                    // move, where the flag is false, always clears the selection.
                    if (moveCameraToBound) {
                        if (applicationDataProvider.hasVisiblePointsOnMap()) {
                            mainPresenter.onPointMarkerClick(applicationDataProvider.getVisiblePointIdOnMapByPosition(0));
                        } else {
                            mainPresenter.onMapClick();
                        }
                    } else {
                        mainPresenter.onMapClick();
                    }
                }
            }
        }
    }

    // User Messages.
    void initialize() {
        // Does nothing before the first fix, and onLocationChanged calls it again once a fix
        // arrives.
        if (currentLocation != null) {
            updateMap(currentLocation.latitude, currentLocation.longitude, true);
        }
    }

    // User Interactions.
    void onMapClick() {
        // Clears the selection on both the map and the panel, then collapses the panel.
        selectedPointId = null;

        getView().setMapSelectedPoint();
        getView().setPanelPointsSelectedPoint();
        getView().collapsed();
    }

    /**
     * Marks the point on the map and the panel, then anchors the panel so its details show.
     */
    void onPointMarkerClick(int id) {
        selectedPointId = id;

        getView().setMapSelectedPoint(selectedPointId);
        getView().setPanelPointsSelectedPoint(selectedPointId);
        getView().anchor();
    }

    void onPanelStateChangedToExpanded() {
        getView().setPanelPointExpanded(selectedPointId);
    }

    void onPanelStateChangedToAnchored() {
        getView().setPanelPointAnchored(selectedPointId);
    }

    void onPanelStateChangedToCollapsed() {
        // Same clearing as onMapClick, but without calling collapsed(), since the panel is already
        // collapsing.
        selectedPointId = null;

        getView().setPanelPointCollapsed();
        getView().setMapSelectedPoint();
    }

    /**
     * Updates only the map marker and leaves the panel unchanged.
     */
    void onPointSelected(int id) {
        selectedPointId = id;

        getView().setMapSelectedPoint(selectedPointId);
    }

    void onSearchBoxClick() {
        // The result comes back through onActivityResult with REQUEST_ACTIVITY_CODE_SEARCH.
        navigationUtils.openSearchActivityForResult(activity, REQUEST_ACTIVITY_CODE_SEARCH);
    }

    /**
     * The radius is ignored: points reload around the new centre, and the camera is not moved
     * again.
     */
    void onCameraMoved(double centerLat, double centerLng, double radiusInMeters) {
        this.updateMap(centerLat, centerLng, false);
    }

}
