/*
 * Drives the map screen end to end under Robolectric through the Device helpers, then checks what
 * the app drew and what it holds. The openMap helper prepares the device and launches the app as
 * far as the map; each test then inspects markers, circles, polylines and the sliding panel state.
 * It also reads the point list kept by the application's ApplicationDataProvider, which orders the
 * visible points, and the ViewPager's pages follow that order. Point markers are told apart by the
 * resource entry name of their icon, and clusters by having no icon resource. The two dialog tests
 * skip openMap so that one precondition stays unmet.
 */
package com.zalmelix.wifimap.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.start.Device;
import com.zalmelix.wifimap.ui.ApplicationDataProvider;
import com.zalmelix.wifimap.ui.WiFiMapProApplication;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    /**
     * USER is the fix the device reports; the other two are positions of loaded points that the
     * tests tap or drag, going by the titles they expect there.
     */
    private static final LatLng USER = new LatLng(52.5219, 13.4132);
    private static final LatLng CHECKPOINT_CAFE = new LatLng(52.5075, 13.3904);
    private static final LatLng BRANDENBURGER_TOR = new LatLng(52.5163, 13.3777);

    /**
     * JUnit builds a new test instance for every test method, so each test starts with a Device of
     * its own.
     */
    private final Device device = new Device();

    /**
     * Play services, location and the fix are all set before launch because the screen checks them
     * when it opens; the dialog tests below show what happens when one is missing.
     */
    private Activity openMap() throws Exception {
        device.installPlayServices();
        device.setLocationEnabled(true);
        device.setLocation(USER.latitude, USER.longitude);
        return device.openMap(device.launch());
    }

    private static ApplicationDataProvider points() {
        return ((WiFiMapProApplication) Device.application()).getApplicationComponent().getApplicationDataProvider();
    }

    /**
     * Returns the first marker whose icon resource is named icon, or null when there is none. The
     * zero check comes first because looking up the entry name of id 0 throws
     * Resources.NotFoundException, and cluster icons have no resource id.
     */
    private static Marker marker(GoogleMap map, String icon) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getIcon().resourceId != 0
                    && Device.application().getResources().getResourceEntryName(marker.getIcon().resourceId).equals(icon)) {
                return marker;
            }
        }
        return null;
    }

    private static PanelState panel(Activity activity) {
        return ((SlidingUpPanelLayout) activity.findViewById(R.id.sliding_up_panel_layout)).getPanelState();
    }

    /** Taps the marker's icon, which stands above its position. */
    private static void tapAt(Activity activity, LatLng position, int up) throws Exception {
        final Point point = Device.map(activity).getProjection().toScreenLocation(position);
        // Screen y grows downward, so subtracting up moves the tap higher; the tests use 10 px for
        // a point marker and 5 px for a cluster.
        Device.tap(Device.mapView(activity), point.x, point.y - up);
    }

    @Test
    public void theFirstFixShowsThePositionAndSelectsTheQuickestPoint() throws Exception {
        final Activity activity = openMap();
        final GoogleMap map = Device.map(activity);

        assertEquals(USER, marker(map, "ic_marker_my_location_default").getPosition());
        assertEquals(1, map.getCircles().size());
        assertEquals("Alexa Free WiFi", points().getVisiblePointOnMapByPosition(0).getTitle());
        // The selected marker sits at USER, so the quickest point is expected at the user's own
        // coordinates.
        assertEquals(USER, marker(map, "ic_marker_point_selected").getPosition());
        // One polyline is expected, matching the single route drawn to the selected point.
        assertEquals(1, map.getPolylines().size());
        assertEquals(PanelState.ANCHORED, panel(activity));
        assertTrue(Device.texts(activity.getWindow().getDecorView()).contains("Alexa Free WiFi"));
        // The camera shows every loaded point.
        for (com.zalmelix.wifimap.domain.Point point : points().getVisiblePointsOnMap()) {
            assertTrue(Device.onScreen(activity, point.getPosition()));
        }
    }

    @Test
    public void tapsSelectAPointZoomToAClusterAndClearTheSelection() throws Exception {
        final Activity activity = openMap();
        final GoogleMap map = Device.map(activity);

        tapAt(activity, CHECKPOINT_CAFE, 10);
        // The wait lets the tap's selection and the panel animation finish before anything is
        // read.
        device.wait(Duration.ofSeconds(1));
        assertEquals(CHECKPOINT_CAFE, marker(map, "ic_marker_point_selected").getPosition());
        assertEquals(PanelState.ANCHORED, panel(activity));
        final ViewPager pager = activity.findViewById(R.id.view_pager);
        // The id of the point shown on the current page maps back to that same page index, so
        // pages and the provider's list stay in one order.
        assertEquals(points().getVisiblePointPositionOnMapById(points().getVisiblePointsOnMap().get(pager.getCurrentItem()).getId()),
                pager.getCurrentItem());
        assertEquals("Checkpoint Cafe", points().getVisiblePointOnMapByPosition(pager.getCurrentItem()).getTitle());

        Marker cluster = null;
        // Cluster icons carry no resource id, so the last such marker is the one taken.
        for (Marker marker : map.getMarkers()) {
            if (marker.getIcon().resourceId == 0) {
                cluster = marker;
            }
        }
        // The zoom is read before the cluster tap so that the zoom-in can be compared against it.
        final float zoom = map.getCameraPosition().zoom;
        tapAt(activity, cluster.getPosition(), 5);
        assertTrue(map.getCameraPosition().zoom > zoom);

        // A tap at x 5 near the left edge is expected to land on empty map, away from every
        // marker, which clears the selection.
        Device.tap(Device.mapView(activity), 5, 200);
        device.wait(Duration.ofSeconds(1));
        assertNull(marker(map, "ic_marker_point_selected"));
        assertEquals(PanelState.COLLAPSED, panel(activity));
    }

    @Test
    public void draggingTheMapReloadsThePointsAroundItsCentre() throws Exception {
        final Activity activity = openMap();
        final View mapView = Device.mapView(activity);
        final Point from = Device.map(activity).getProjection().toScreenLocation(BRANDENBURGER_TOR);

        // Dragging the landmark's screen point to the middle of the map view puts the landmark at
        // the camera centre.
        Device.drag(mapView, from.x, from.y, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        // Reloading happens asynchronously, so the test waits until the landmark becomes the first
        // visible point.
        Device.waitUntil(() -> "Brandenburger Tor".equals(points().getVisiblePointOnMapByPosition(0).getTitle()));

        assertEquals("Brandenburger Tor", points().getVisiblePointOnMapByPosition(0).getTitle());
        assertNull(marker(Device.map(activity), "ic_marker_point_selected"));
    }

    @Test
    public void theMyLocationButtonBringsTheCameraToTheUser() throws Exception {
        final Activity activity = openMap();
        // Moving the camera away first means the button click has a visible effect to undo.
        Device.drag(Device.mapView(activity), 100, 300, 250, 150);

        activity.findViewById(R.id.my_location_button).performClick();
        // Idling runs the queued camera move before the target is read.
        Device.idle();

        final LatLng target = Device.map(activity).getCameraPosition().target;
        assertEquals(USER.latitude, target.latitude, 1e-6);
        assertEquals(USER.longitude, target.longitude, 1e-6);
    }

    @Test
    public void withoutPlayServicesTheInstallDialogShows() throws Exception {
        device.setLocation(USER.latitude, USER.longitude);
        final Activity activity = device.openMapScreen(device.launch());

        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Device.application().getString(R.string.google_play_services_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        // The expected intent is the Play Store address of the Play services package.
        assertEquals("market://details?id=com.google.android.gms",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withLocationOffTheSettingsDialogOpensTheLocationSettings() throws Exception {
        device.installPlayServices();
        device.setLocationEnabled(false);
        final Activity activity = device.openMapScreen(device.launch());

        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
