/*
 * Queries the content provider behind WifiMapContract.Point.CONTENT_URI against the prebuilt
 * hotspot file and checks its nearby, single-row, bulk-insert and re-copy behaviour. A nearby
 * query passes latitude, longitude and a radius in metres as selection arguments and gets back a
 * dist column. A single row is asked for by appending its _id to the content URI. The last test
 * uses DbInitializer to show that a file whose stored version differs is copied again from the
 * prebuilt one.
 */
package com.zalmelix.wifimap.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zalmelix.wifimap.start.Device;
import com.zalmelix.wifimap.util.DbInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WifiMapProviderTest {

    @Test
    public void theProviderAnswersTheNearbyAndTheSingleQueriesFromThePrebuiltFile() {
        final Cursor nearby = Device.application().getContentResolver().query(WifiMapContract.Point.CONTENT_URI,
                new String[]{"_id", "ZLAT", "ZLON", "ZTITLE", "ZADDRESS", "dist"}, null,
                new String[]{"52.5219", "13.4132", "150"}, null);
        assertTrue(nearby.getCount() >= 3);
        float last = 0;
        while (nearby.moveToNext()) {
            // Column 5 is dist: each value must be no smaller than the one before and within the
            // 150 m radius, so rows come nearest first.
            assertTrue(nearby.getFloat(5) >= last && nearby.getFloat(5) <= 150);
            last = nearby.getFloat(5);
        }
        nearby.moveToFirst();
        assertEquals("Alexa Free WiFi", nearby.getString(3));

        final Cursor one = Device.application().getContentResolver().query(
                ContentUris.withAppendedId(WifiMapContract.Point.CONTENT_URI, nearby.getLong(0)),
                new String[]{"_id", "ZADDRESS", "ZLAT", "ZLON", "ZCOMMENT", "ZTITLE"}, null, null, null);
        assertTrue(one.moveToFirst());
        assertEquals("Grunerstrasse 20, Berlin", one.getString(1));
        // The stored comment keeps its parts separated by a blank line.
        assertEquals("Fast in the food court\n\nPassword on the receipt", one.getString(4));
    }

    @Test
    public void insertedHotspotsJoinTheNearbyAnswer() {
        final ContentValues values = new ContentValues();
        // Far sits about 900 m north of the query point, outside the 150 m radius. Next door is
        // copied from it with only its title and latitude changed and lies about 6 m away.
        values.put("ZTITLE", "Far");
        values.put("ZLAT", "52.5300");
        values.put("ZLON", "13.4132");
        final ContentValues near = new ContentValues(values);
        near.put("ZTITLE", "Next door");
        near.put("ZLAT", "52.52195");
        Device.application().getContentResolver().bulkInsert(WifiMapContract.Point.CONTENT_URI, new ContentValues[]{values, near});

        final Cursor nearby = Device.application().getContentResolver().query(WifiMapContract.Point.CONTENT_URI,
                new String[]{"ZTITLE", "dist"}, null, new String[]{"52.5219", "13.4132", "150"}, null);
        boolean found = false;
        while (nearby.moveToNext()) {
            assertTrue(!"Far".equals(nearby.getString(0)));
            found |= "Next door".equals(nearby.getString(0));
        }
        assertTrue(found);
    }

    @Test
    public void aFileOfAnotherVersionIsCopiedAgainAndStamped() {
        final File file = new File(Environment.getExternalStorageDirectory(), WifiMapDatabase.DATABASE_NAME);
        // Run only so the provider puts the database file in place on external storage; the cursor
        // is closed unread.
        Device.application().getContentResolver().query(WifiMapContract.Point.CONTENT_URI, new String[]{"ZTITLE"}, null,
                new String[]{"0", "0", "1"}, null).close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DELETE FROM ZPOINT");
        // Emptying ZPOINT and setting version 7 makes the file differ from DATABASE_VERSION.
        // isInitialized then reports false, and initialize must copy the prebuilt file over it,
        // restoring more than 20 rows.
        db.setVersion(7);
        db.close();
        assertTrue(!DbInitializer.isInitialized(file.getPath(), WifiMapDatabase.DATABASE_VERSION));

        DbInitializer.initialize(Device.application(), WifiMapDatabase.DATABASE_NAME, WifiMapDatabase.DATABASE_NAME,
                WifiMapDatabase.DATABASE_VERSION);

        assertTrue(DbInitializer.isInitialized(file.getPath(), WifiMapDatabase.DATABASE_VERSION));
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        final Cursor c = db.rawQuery("SELECT COUNT(*) FROM ZPOINT", null);
        c.moveToFirst();
        assertTrue(c.getInt(0) > 20);
        c.close();
        db.close();
    }
}
