/*
 * Builds a ZPOINT table by hand in the application's wmpoints.db and checks how WifiMapDatabase
 * picks, orders and cuts the nearest points from it. Before each test the table is created through
 * the db field. add writes open, clustered rows that carry only a position and a title. titles
 * turns results into "title minutes min" strings, so one assert compares both order and times.
 */
package com.zalmelix.wifimap.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.zalmelix.wifimap.domain.Point;
import com.zalmelix.wifimap.start.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiMapDatabaseTest {
    private SQLiteDatabase db;

    @Before
    public void createPointsFile() {
        final File file = Device.application().getDatabasePath("wmpoints.db");
        file.getParentFile().mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE ZPOINT (Z_PK INTEGER PRIMARY KEY, ZLAT REAL, ZLON REAL, ZISOPEN INTEGER, "
                + "ZCLUSTER INTEGER, ZTITLE TEXT, ZADDRESS TEXT, ZCOMMENT TEXT)");
    }

    /**
     * Z_PK is left for SQLite to assign; ZISOPEN and ZCLUSTER are fixed at 1, and address and
     * comment stay null.
     */
    private void add(String title, double lat, double lng) {
        db.execSQL("INSERT INTO ZPOINT (ZLAT, ZLON, ZISOPEN, ZCLUSTER, ZTITLE) VALUES (?, ?, 1, 1, ?)", new Object[]{lat, lng, title});
    }

    private static List<String> titles(List<Point> points) {
        final List<String> titles = new ArrayList<>();
        for (Point point : points) {
            titles.add(point.getTitle() + " " + point.getTime() + " min");
        }
        return titles;
    }

    @Test
    public void theNearestPointsLeaveOutHiddenRowsAndComeQuickestFirst() {
        add("Two kilometres", 52.5399, 13.4132);
        // This titled row and the untitled one below sit on the query point, yet both are missing
        // from the expected list, so both count as hidden.
        add("G", 52.5219, 13.4132);
        add(null, 52.5219, 13.4132);
        add("Here", 52.5219, 13.4132);
        add("Four hundred metres", 52.5255, 13.4132);
        add("Other country", 48.8606, 2.3376);
        add("Sixty-four kilometres north", 53.1, 13.4132);
        db.close();

        final List<Point> points = new WifiMapDatabase(Device.application()).getNearestPoints(52.5219, 13.4132);

        // The minutes follow a walking pace of about 5 km an hour: 400 m gives 5 and 2 km gives
        // 24. The other-country row is dropped, while the one 64 km away is kept.
        assertEquals(java.util.Arrays.asList("Here 0 min", "Four hundred metres 5 min", "Two kilometres 24 min",
                "Sixty-four kilometres north 772 min"), titles(points));
        assertEquals("Here\nnull\nnull", points.get(0).toString());
        // Within a radius, the times are measured from the given position too.
        assertEquals(titles(points).subList(0, 3), titles(new WifiMapDatabase(Device.application()).getNearestPointsByRadius(52.5219, 13.4132, 2100)));
    }

    @Test
    public void aListOverOneHundredSixtyIsCut() {
        // The 160 rows are spaced 0.0001 degrees, about 11 m, going north, and at exactly this
        // limit all of them return. One more row makes the list be cut to 100 to 150 rows, still
        // starting at the nearest.
        for (int i = 0; i < 160; i++) {
            add("Point " + i, 52.5219 + i * 0.0001, 13.4132);
        }
        assertEquals(160, new WifiMapDatabase(Device.application()).getNearestPoints(52.5219, 13.4132).size());

        add("One more", 52.5, 13.4);
        db.close();
        final List<Point> points = new WifiMapDatabase(Device.application()).getNearestPoints(52.5219, 13.4132);
        assertTrue(points.size() >= 100 && points.size() <= 150);
        assertEquals("Point 0", points.get(0).getTitle());
    }
}
