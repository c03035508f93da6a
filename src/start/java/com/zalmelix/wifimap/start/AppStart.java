/*
 * Drives one start-up of the app under Robolectric and prints each screen as text. run reads the
 * device settings from system properties, starts the stub servers and sets up a Device. It then
 * either opens the nearby-places list directly or goes from the launcher through the splash to the
 * map, and the finally block stops the servers however the run ends. print lists the visible texts
 * and any dialog still showing, and for the map screen also the camera, markers, circles and
 * routes.
 */
package com.zalmelix.wifimap.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;

import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.ui.PlaceListActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        // Without start.lat or start.lng the run uses these defaults; a value that is not a number
        // stops the run with a NumberFormatException.
        final double lat = Double.parseDouble(System.getProperty("start.lat", "52.5219"));
        final double lng = Double.parseDouble(System.getProperty("start.lng", "13.4132"));
        final StubServers servers = StubServers.start("stubs/servers");
        try {
            final Device device = new Device();
            // Only the exact value false skips the package, so leaving the property unset installs
            // it.
            if (!"false".equals(System.getProperty("start.playServices"))) {
                device.installPlayServices();
            }
            // Location stays on unless the property is exactly off.
            device.setLocationEnabled(!"off".equals(System.getProperty("start.location")));
            device.setLocation(lat, lng);

            if ("places".equals(System.getProperty("start.screen"))) {
                // The list screen receives the position as a Location in the ll extra, built from
                // the same coordinates the device reports.
                final Location ll = new Location("");
                ll.setLatitude(lat);
                ll.setLongitude(lng);
                final Activity places = device.start(new Intent(Device.application(), PlaceListActivity.class).putExtra("ll", ll));
                // More than one text on screen is taken as the list having loaded, and one second
                // of frames then lets the list settle before printing.
                Device.waitUntil(() -> Device.texts(places.getWindow().getDecorView()).size() > 1);
                device.wait(Duration.ofSeconds(1));
                print(places);
                return;
            }

            final Activity splash = device.launch();
            print(splash);
            // openMap takes the splash through to the map screen, allows its permission dialog and
            // waits for points before it returns.
            print(device.openMap(splash));
        } finally {
            servers.stop();
        }
    }

    private static void print(Activity activity) throws Exception {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        for (String text : Device.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        // The latest dialog may belong to an earlier screen, so it is printed only if it is still
        // showing.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[dialog] " + String.join(" | ", Device.texts(dialog.getWindow().getDecorView())));
        }
        if (Device.fragment(activity, R.id.map_fragment) != null) {
            final GoogleMap googleMap = Device.map(activity);
            if (googleMap != null) {
                // The map is read from the fragment by reflection and may be null, in which case
                // no map lines are printed.
                System.out.println("[map] camera " + googleMap.getCameraPosition().target + " zoom " + googleMap.getCameraPosition().zoom);
                for (Marker marker : googleMap.getMarkers()) {
                    // A marker whose icon has resource id 0 is printed as cluster, and every other
                    // marker by its resource entry name.
                    final int icon = marker.getIcon().resourceId;
                    System.out.println("[map] marker " + (icon == 0 ? "cluster" : activity.getResources().getResourceEntryName(icon)) + " at " + marker.getPosition());
                }
                System.out.println("[map] circles " + googleMap.getCircles().size() + ", routes " + googleMap.getPolylines().size());
            }
        }
    }
}
