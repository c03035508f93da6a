/*
 * Tests the splash screen's timing and first-run setup. On a first launch it copies the points
 * database to wmpoints.db and starts MainActivity without waiting. On a later launch, with that
 * copy already in place, it waits about three seconds before starting MainActivity.
 */
package com.zalmelix.wifimap.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zalmelix.wifimap.start.Device;
import com.zalmelix.wifimap.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Device device = new Device();

    @Test
    public void theFirstStartCopiesThePointsAndOpensTheMapAtOnce() throws Exception {
        final Activity splash = device.launch();

        assertTrue(Device.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Device.application().getDatabasePath("wmpoints.db").length() > 0);
    }

    @Test
    public void aLaterStartWithAUsableCopyWaitsThreeSeconds() throws Exception {
        final Activity first = device.launch();
        // The first launch leaves the database copy behind, which makes the second launch a later
        // start; its started intent is consumed so that it can't be mistaken for the second one.
        Device.waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        shadowOf(first).getNextStartedActivity();

        final Activity splash = device.launch();
        // Waiting 2900 ms and then 200 ms more brackets the three-second delay: nothing has
        // started at 2.9 s, and MainActivity has started by 3.1 s.
        device.wait(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        device.wait(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
