/*
 * Unit-tests WiFiMapProMapPresenter on its own, with its view and interaction listener replaced by
 * dynamic proxies. Each proxy writes every call it receives into a list as a string. setUp places
 * one visible point with id 7 in a fresh data provider. The tests call the presenter's callbacks
 * directly and compare the recorded strings.
 */
package com.zalmelix.wifimap.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;

import com.zalmelix.wifimap.domain.Point;
import com.zalmelix.wifimap.ui.ApplicationDataProvider;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WiFiMapProMapPresenterTest {
    /**
     * drawn collects calls on the recorded map view, and reported collects calls on the
     * interaction listener.
     */
    private final List<String> drawn = new ArrayList<>();
    private final List<String> reported = new ArrayList<>();
    private final ApplicationDataProvider points = ApplicationDataProvider.newInstance();
    private WiFiMapProMapPresenter presenter;
    private Point point;

    /**
     * Records each call as the method name followed by Arrays.deepToString of its arguments, for
     * example "onPointMarkerClick[7]", and records the bare name when there are no arguments.
     * Every call returns null, which only fits void or reference-returning methods; a primitive
     * return type would fail when null is unboxed.
     */
    private static <T> T recorder(Class<T> type, final List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : Arrays.deepToString(args)));
            return null;
        }));
    }

    @Before
    public void setUp() {
        final Activity activity = Robolectric.buildActivity(Activity.class).get();
        final Resources resources = activity.getResources();
        presenter = new WiFiMapProMapPresenter(activity, resources, resources.getDisplayMetrics(), points);
        presenter.attachViews(recorder(WiFiMapProMapView.class, drawn), WiFiMapProMapView.emptyView);
        presenter.setInteractionListener(recorder(WiFiMapProMapInteractionListener.class, reported));
        point = new Point();
        point.setId(7);
        point.setLat(52.5075);
        point.setLng(13.3904);
        points.setVisiblePointsOnMap(new ArrayList<>(Arrays.asList(point)));
    }

    @Test
    public void onlyMovesThatAGestureStartedAreReported() {
        final LatLngBounds visible = new LatLngBounds(new LatLng(52.50, 13.38), new LatLng(52.52, 13.40));

        presenter.onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        presenter.onCameraIdle(visible);
        assertTrue(reported.isEmpty());

        presenter.onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
        presenter.onCameraIdle(visible);
        assertEquals(1, reported.size());
        // The centre of the visible region, and the distance to its corner in metres.
        assertTrue(reported.get(0).matches("onCameraMoved\\[52\\.51\\d*, 13\\.39, 1303\\.\\d+]"));

        // The idle after the presenter's own move that follows is not the user's.
        presenter.onCameraIdle(visible);
        assertEquals(1, reported.size());
    }

    @Test
    public void selectingDrawsTheRouteFromTheUserAndDeselectingClearsIt() {
        presenter.setLocation(52.5219, 13.4132, 25);
        // Clearing drops whatever setting the location drew, so only the selection's calls are
        // checked.
        drawn.clear();

        presenter.setSelectedPoint(8);
        // No visible point has id 8, so selecting it draws nothing.
        assertTrue(drawn.isEmpty());

        presenter.setSelectedPoint(7);
        assertEquals("selectPoint[" + point + "]", drawn.get(0));
        assertTrue(drawn.get(1).startsWith("drawMeToPointRoute"));
        // Only the last two route arguments are checked, the user's LatLng and then the point's
        // position; any arguments before them are left unchecked.
        assertTrue(drawn.get(1).endsWith("[" + new LatLng(52.5219, 13.4132) + ", " + point.getPosition() + "]]"));

        drawn.clear();
        presenter.setSelectedPoint();
        assertEquals(Arrays.asList("deselectPoint", "clearMeToPointRoute"), drawn);
    }

    @Test
    public void aClusterClickFitsTheCameraToTheClusterAndATapGoesToTheListener() {
        final LatLngBounds cluster = new LatLngBounds(new LatLng(52.51, 13.37), new LatLng(52.52, 13.38));

        presenter.onClusterMarkerClick(cluster);
        // startsWith leaves any arguments after the bounds unchecked.
        assertTrue(drawn.get(0).startsWith("moveCameraTo[" + cluster));

        presenter.onPointMarkerClick(7);
        presenter.onMapClick();
        // Marker and map clicks go to the listener only and are not drawn.
        assertEquals(Arrays.asList("onPointMarkerClick[7]", "onMapClick"), reported);
    }
}
