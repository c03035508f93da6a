/*
 * Runs UpdateService against stub HTTP servers and checks, through the content provider, which
 * hotspots it stores. setUp grants fine location and fixes the device at LAT, LNG. run builds the
 * service and calls onHandleIntent on the test thread, so the update has ended when it returns. An
 * intent from now() asks for an immediate fetch around a given Location, while a bare intent is
 * the scheduled run. Helpers create hotspots on the stub server and read back titles and comments
 * within 2 km.
 */
package com.zalmelix.wifimap.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.preference.PreferenceManager;

import com.zalmelix.wifimap.Constants;
import com.zalmelix.wifimap.provider.WifiMapContract;
import com.zalmelix.wifimap.start.Device;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import servers.StubServers;
import servers.TestServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    private static final double LAT = 52.5219;
    private static final double LNG = 13.4132;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Started by each test and stopped after it, unless the test already stopped it and set the
     * field to null.
     */
    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        shadowOf(Device.application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new Device().setLocation(LAT, LNG);
    }

    @After
    public void stopServers() {
        if (servers != null) {
            servers.stop();
        }
    }

    /**
     * Calling onHandleIntent directly runs the update synchronously, so the asserts that follow
     * see its results.
     */
    private static void run(Intent intent) {
        final UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().get();
        service.onHandleIntent(intent);
    }

    private static Intent now() {
        final Location ll = new Location("");
        ll.setLatitude(LAT);
        ll.setLongitude(LNG);
        return new Intent(Device.application(), UpdateService.class).putExtra("now", true).putExtra("ll", ll);
    }

    /** The provider's hotspots within 2 km, nearest first. */
    private static Cursor nearby(String... projection) {
        return Device.application().getContentResolver().query(WifiMapContract.Point.CONTENT_URI,
                projection, null, new String[]{String.valueOf(LAT), String.valueOf(LNG), "2000"}, null);
    }

    private static List<String> titles() {
        final Cursor c = nearby("ZTITLE");
        final List<String> titles = new ArrayList<>();
        while (c.moveToNext()) {
            titles.add(c.getString(0));
        }
        c.close();
        return titles;
    }

    /** The stored comments of the hotspot with this title, read by its id as the point details read them. */
    private static String comments(String title) {
        final Cursor near = nearby("_id", "ZTITLE");
        // If no row has this title, id stays -1; with several matches, the last one wins.
        long id = -1;
        while (near.moveToNext()) {
            if (title.equals(near.getString(1))) {
                id = near.getLong(0);
            }
        }
        near.close();
        final Cursor c = Device.application().getContentResolver().query(
                ContentUris.withAppendedId(WifiMapContract.Point.CONTENT_URI, id), new String[]{"ZCOMMENT"}, null, null, null);
        c.moveToFirst();
        final String comments = c.getString(0);
        c.close();
        return comments;
    }

    /**
     * Sends the stub server a create request for a hotspot with the comment "new", waiting for the
     * call but ignoring the answer.
     */
    private static void create(String title, double lat, double lng) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(Constants.BASE_COLLECTION_URI.buildUpon()
                .appendQueryParameter("act", "create")
                .appendQueryParameter("lat", String.valueOf(lat))
                .appendQueryParameter("lng", String.valueOf(lng))
                .appendQueryParameter("title", title)
                .appendQueryParameter("comment", "new").build().toString()).build()).execute();
    }

    @Test
    public void startedNowTheServiceFetchesEveryPageOfToday() throws Exception {
        servers = StubServers.start("stubs/servers");
        final int before = titles().size();
        // PAGE_SIZE + 2 new hotspots, 0.001 degrees (about 111 m) apart, are more than one page
        // holds, so all of them arriving proves that later pages were fetched.
        for (int i = 0; i < StubServers.PAGE_SIZE + 2; i++) {
            create("Added " + i, LAT + 0.001 * i, LNG);
        }

        run(now());

        final List<String> titles = titles();
        assertEquals(before + StubServers.PAGE_SIZE + 2, titles.size());
        for (int i = 0; i < StubServers.PAGE_SIZE + 2; i++) {
            assertTrue(titles.contains("Added " + i));
        }

        // Fetched again after a new comment, a hotspot keeps its one row, which now holds the comment.
        create("Added 0", LAT, LNG);
        run(now());
        // Comparing whole title lists shows that no row was added and that the order stayed the
        // same.
        assertEquals(titles, titles());
        assertEquals("new\n\nnew", comments("Added 0"));
    }

    @Test
    public void onSchedulePointsSinceTheStoredDayComeOnceEveryFifteenDays() throws Exception {
        servers = StubServers.start("stubs/servers");
        final int before = titles().size();
        final Intent scheduled = new Intent(Device.application(), UpdateService.class);

        run(scheduled);
        final int fetched = titles().size() - before;
        // 7 is the count the stub data yields for a scheduled run at this position.
        assertEquals(7, fetched);
        final long next = PreferenceManager.getDefaultSharedPreferences(Device.application()).getLong("inserted", 0);
        // The "inserted" preference is expected about 15 days ahead: 15 × 24 × 60 × 60 × 1000 =
        // 1,296,000,000 ms past now, within one minute.
        assertTrue(Math.abs(next - System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000) < 60000);

        // A second scheduled run before that time stores nothing new.
        run(scheduled);
        assertEquals(before + fetched, titles().size());
    }

    @Test
    public void aHotspotMissingAFieldIsSkippedAloneAndAServerDownEndsTheRun() throws Exception {
        final File data = folder.newFolder();
        // A complete hotspot record as the server sends it; the second copy differs only in
        // lacking street and in its title.
        final String full = "{\"id\":\"1\",\"cluster\":\"1\",\"st\":\"1\",\"lat\":\"52.5221\",\"lng\":\"13.4135\",\"country\":\"\","
                + "\"state\":\"\",\"city\":\"Berlin\",\"address\":\"A\",\"street\":\"S\",\"kind\":\"0\",\"title\":\"Complete\","
                + "\"comment\":[],\"inserted\":\"2026.12.01\",\"updated\":\"2026.12.01\"}";
        final String missing = full.replace("\"street\":\"S\",", "").replace("Complete", "No street");
        Files.write(new File(data, "hotspots.json").toPath(), ("[" + full + "," + missing + "]").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "places.json").toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        // The stub servers answer from this folder, so both files are written before they start.
        servers = StubServers.start(data.getPath());

        run(new Intent(Device.application(), UpdateService.class));
        assertTrue(titles().contains("Complete"));
        // Only the record missing street is dropped; the complete one from the same answer is
        // stored.
        assertTrue(!titles().contains("No street"));

        servers.stop();
        servers = null;
        final int before = titles().size();
        // With no server running, an immediate run ends without adding rows and without failing
        // the test.
        run(now());
        assertEquals(before, titles().size());

        // A page that is no list, after a good one, ends the run too: the good page is kept.
        final List<String> pages = new ArrayList<>();
        final HttpServer server = TestServer.start(exchange -> {
            // Keeps what follows the last "page=", so the recorded values are bare page numbers
            // only while page is the query's final parameter.
            pages.add(exchange.getRequestURI().getQuery().replaceAll(".*page=", ""));
            // Page 1 gets one hotspot, page 2 gets an object instead of a list, and any later page
            // gets an empty list. Since only pages 1 and 2 are asked for, the run stopped at the
            // object.
            TestServer.answer(exchange, 200, pages.size() == 1 ? "[" + full.replace("Complete", "First page") + "]"
                    : pages.size() == 2 ? "{}" : "[]");
        });
        run(now());
        server.stop(0);
        assertTrue(titles().contains("First page"));
        assertEquals(Arrays.asList("1", "2"), pages);
    }
}
