/*
 * Tests LocationHelper in four areas, with a callback that records each event as a string in
 * calls. The areas are live tracking, the error raised when Play services are missing, the choice
 * among last-known provider fixes, and the geometry of a derived position.
 */
package com.zalmelix.wifimap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zalmelix.wifimap.start.Device;
import com.zalmelix.wifimap.utils.LocationUtils;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    private final Device device = new Device();
    private final List<String> calls = new ArrayList<>();
    private final LocationHelper.LocationCallback callback = new LocationHelper.LocationCallback() {
        @Override
        public void onLocationChanged(Location location) {
            calls.add(location.getLatitude() + "," + location.getLongitude());
        }

        @Override
        public void onError(int code) {
            calls.add("error " + code);
        }

        @Override
        public void onNeedResolution() {
            calls.add("resolution");
        }
    };

    @Test
    public void aTrackingHelperDeliversFixesUntilDisabled() {
        device.installPlayServices();
        device.setLocation(52.5219, 13.4132);
        final LocationHelper helper = new LocationHelper(Device.application(), 0, 0, callback);

        helper.enable();
        Device.idle();
        device.setLocation(52.5163, 13.3777);
        helper.disable();
        device.setLocation(48.8606, 2.3376);
        Device.idle();

        // The first fix arrives twice before the move, and the position set after disable never
        // reaches the callback.
        assertEquals(java.util.Arrays.asList("52.5219,13.4132", "52.5219,13.4132", "52.5163,13.3777"), calls);
        // getLocation keeps the last fix delivered before disable.
        assertEquals(52.5163, helper.getLocation().getLatitude(), 0);
    }

    @Test
    public void withoutPlayServicesTheErrorReachesTheCallback() {
        final LocationHelper helper = new LocationHelper(Device.application(), false);
        helper.setCallback(callback);

        helper.enable();
        Device.idle();

        // SERVICE_MISSING is 1 in the stub ConnectionResult.
        assertEquals(java.util.Arrays.asList("error " + ConnectionResult.SERVICE_MISSING), calls);
    }

    /**
     * Builds a fix that is age milliseconds old, at longitude 13.4.
     */
    private static Location fix(String provider, double lat, long age, float accuracy) {
        final Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(13.4);
        location.setTime(System.currentTimeMillis() - age);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void theLatestLocationPrefersAFreshAccurateFixThenTheNewestOldOne() {
        final LocationManager lm = (LocationManager) Device.application().getSystemService(Context.LOCATION_SERVICE);
        final Location def = fix("default", 1, 0, 0);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 52, 10000, 50));
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 53, 20000, 10));
        // Both fixes are 10 s and 20 s old, so the more accurate network fix at 10 m beats the GPS
        // fix at 50 m.
        assertEquals(53, LocationHelper.getLatestLocation(Device.application(), def).getLatitude(), 0);

        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 52, 120000, 5));
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 53, 180000, 1));
        // Both fixes are now 2 and 3 minutes old, and the newer GPS fix wins even though the
        // network fix is more accurate.
        assertEquals(52, LocationHelper.getLatestLocation(Device.application(), def).getLatitude(), 0);

        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 0, 1000, 1));
        final Location zero = LocationHelper.getLatestLocation(Device.application(), def);
        zero.setLongitude(0);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, zero);
        // A fix at exactly 0,0 counts as no fix, so the default object itself comes back, as
        // assertSame checks.
        assertSame(def, LocationHelper.getLatestLocation(Device.application(), def));
    }

    @Test
    public void theDerivedPositionLiesAtTheRangeAndBearing() {
        final Location start = new Location("");
        // 111195 m is about one degree of latitude on a sphere of radius 6371 km: 2π × 6371000 /
        // 360 ≈ 111195. Bearing 0 points due north, so longitude stays 0.
        final Location north = LocationHelper.calculateDerivedPosition(start, 111195, 0);
        assertEquals(1, north.getLatitude(), 1e-3);
        assertEquals(0, north.getLongitude(), 1e-9);

        start.setLatitude(52.5219);
        start.setLongitude(13.4132);
        final Location east = LocationHelper.calculateDerivedPosition(start, 1000, 90);
        // Going 1000 m due east at bearing 90 should measure back to about 1000 m, within 5 m, and
        // leave the latitude almost unchanged.
        assertEquals(1000, LocationUtils.calculateDistance(start, east), 5);
        assertEquals(52.5219, east.getLatitude(), 1e-3);
    }
}
