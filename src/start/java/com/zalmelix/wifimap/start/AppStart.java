package com.zalmelix.wifimap.start;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.ui.PlaceListActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import servers.StubServers;

/**
 * Starts the app as Android would, from the manifest's launcher, and prints what each screen
 * shows. Run by the README's start command; the system properties give the device:
 * start.lat and start.lng (its location), start.playServices=false (no Play services package),
 * start.location=off (location switched off), start.screen=places (the nearby list instead).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        final double lat = Double.parseDouble(System.getProperty("start.lat", "52.5219"));
        final double lng = Double.parseDouble(System.getProperty("start.lng", "13.4132"));
        final StubServers servers = StubServers.start("stubs/servers");
        try {
            final Device device = new Device();
            if (!"false".equals(System.getProperty("start.playServices"))) {
                device.installPlayServices();
            }
            device.setLocationEnabled(!"off".equals(System.getProperty("start.location")));
            device.setLocation(lat, lng);

            if ("places".equals(System.getProperty("start.screen"))) {
                final Location ll = new Location("");
                ll.setLatitude(lat);
                ll.setLongitude(lng);
                final Activity places = device.start(new Intent(Device.application(), PlaceListActivity.class).putExtra("ll", ll));
                Device.waitUntil(() -> false);
                print(places);
                return;
            }

            Activity activity = device.launch();
            print(activity);
            Device.wait(Duration.ofSeconds(3));
            Device.waitUntil(() -> org.robolectric.Shadows.shadowOf(Device.application()).peekNextStartedActivity() != null);
            activity = device.follow(activity);
            if (device.grantRequestedPermissions(activity)) {
                System.out.println("[system] location permission granted");
            }
            Device.waitUntil(() -> false);
            print(activity);
        } finally {
            servers.stop();
        }
    }

    private static void print(Activity activity) throws Exception {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        for (String text : Device.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        final SupportMapFragment map = (SupportMapFragment) Device.fragment(activity, R.id.map_fragment);
        if (map != null) {
            final Field field = map.getClass().getDeclaredField("googleMap");
            field.setAccessible(true);
            final GoogleMap googleMap = (GoogleMap) field.get(map);
            if (googleMap != null) {
                System.out.println("[map] camera " + googleMap.getCameraPosition().target + " zoom " + googleMap.getCameraPosition().zoom);
                for (Marker marker : googleMap.getMarkers()) {
                    final int icon = marker.getIcon().resourceId;
                    System.out.println("[map] marker " + (icon == 0 ? "cluster" : activity.getResources().getResourceEntryName(icon)) + " at " + marker.getPosition());
                }
                System.out.println("[map] circles " + googleMap.getCircles().size() + ", routes " + googleMap.getPolylines().size());
            }
        }
    }
}
