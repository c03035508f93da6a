/*
 * Content provider over the ZPOINT table. onCreate prepares the points file and its helper, query
 * serves either a nearby list or one row by key, and inserts write rows and then notify observers
 * of the URI. A nearby query is filtered and sorted in memory and returned as a MatrixCursor,
 * while a single-row query returns the database cursor itself. Update and delete always throw.
 */
package com.zalmelix.wifimap.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;

import com.zalmelix.wifimap.util.DbInitializer;
import com.zalmelix.wifimap.util.LocationHelper;
import com.zalmelix.wifimap.utils.LocationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Hotspots from the prebuilt points file, which DbInitializer copies from assets on first use.
 */
public class WifiMapProvider extends ContentProvider {
    private static final int POINTS = 1;
    private static final int POINT = 2;
    private static final String TABLE = "ZPOINT";

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // # matches only digits, so points/abc matches nothing and query throws
        // IllegalArgumentException.
        URI_MATCHER.addURI(WifiMapContract.AUTHORITY, "points", POINTS);
        URI_MATCHER.addURI(WifiMapContract.AUTHORITY, "points/#", POINT);
    }

    private WifiMapDatabase database;

    @Override
    public boolean onCreate() {
        // Runs before the helper is built; the helper opens the file only on the first
        // getReadableDatabase or getWritableDatabase call.
        DbInitializer.initialize(getContext(), WifiMapDatabase.DATABASE_NAME, WifiMapDatabase.DATABASE_NAME,
                WifiMapDatabase.DATABASE_VERSION);
        database = new WifiMapDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final Cursor cursor;
        switch (URI_MATCHER.match(uri)) {
            case POINTS:
                // Three selection arguments are required, in the order latitude, longitude,
                // radius. A missing or non-numeric argument throws, and selection and sortOrder
                // are ignored.
                cursor = queryNearby(projection, Double.parseDouble(selectionArgs[0]),
                        Double.parseDouble(selectionArgs[1]), Double.parseDouble(selectionArgs[2]));
                break;
            case POINT:
                // Cloned so the caller's array is left as it was. The table has Z_PK rather than
                // _id, so an aliased column supplies _id.
                final String[] columns = projection.clone();
                for (int i = 0; i < columns.length; i++) {
                    if ("_id".equals(columns[i])) {
                        columns[i] = "Z_PK AS _id";
                    }
                }
                cursor = database.getReadableDatabase().query(TABLE, columns, "Z_PK = ?",
                        new String[]{uri.getLastPathSegment()}, null, null, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Lets the cursor's observers hear a notifyChange sent for this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * The hotspots within radius metres of (lat, lng), nearest first; the column dist holds the
     * distance in metres.
     */
    private Cursor queryNearby(String[] projection, double lat, double lng, double radius) {
        final Location centre = new Location("");
        centre.setLatitude(lat);
        centre.setLongitude(lng);
        // A box a tenth wider than the circle, as the map's nearest-points query takes; the
        // distance test below keeps the circle.
        final Location north = LocationHelper.calculateDerivedPosition(centre, 1.1 * radius, 0);
        // Bearings 0, 90, 180 and 270 give the north, east, south and west edges; with radius 1000
        // each is derived at distance 1100.
        final Location east = LocationHelper.calculateDerivedPosition(centre, 1.1 * radius, 90);
        final Location south = LocationHelper.calculateDerivedPosition(centre, 1.1 * radius, 180);
        final Location west = LocationHelper.calculateDerivedPosition(centre, 1.1 * radius, 270);
        final Cursor c = database.getReadableDatabase().rawQuery(
                "SELECT Z_PK, ZLAT, ZLON, ZTITLE, ZADDRESS FROM ZPOINT WHERE ZLAT BETWEEN ? AND ? AND ZLON BETWEEN ? AND ?",
                new String[]{String.valueOf(south.getLatitude()), String.valueOf(north.getLatitude()),
                        String.valueOf(west.getLongitude()), String.valueOf(east.getLongitude())});
        final List<Object[]> rows = new ArrayList<>();
        while (c.moveToNext()) {
            final float distance = LocationUtils.calculateDistance(lat, lng, c.getDouble(1), c.getDouble(2));
            // Inclusive: a hotspot at exactly the radius is kept.
            if (distance <= radius) {
                // Row layout is id, lat, lng, title, address, distance; index 5 holds a boxed
                // Float, which the comparator casts.
                rows.add(new Object[]{c.getLong(0), c.getDouble(1), c.getDouble(2), c.getString(3), c.getString(4), distance});
            }
        }
        c.close();
        // Sorts by ascending distance; Collections.sort is stable, so equal distances keep their
        // database order.
        Collections.sort(rows, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] lhs, Object[] rhs) {
                return Float.compare((Float) lhs[5], (Float) rhs[5]);
            }
        });

        // Positions of these names match the row layout. Every projection column must be one of
        // them, since any other name gives index -1 and an ArrayIndexOutOfBoundsException.
        final List<String> names = Arrays.asList("_id", "ZLAT", "ZLON", "ZTITLE", "ZADDRESS", "dist");
        final MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            final Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Columns follow the projection: for {ZTITLE, dist} each row is {row[3], row[5]}.
                values[i] = row[names.indexOf(projection[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = database.getWritableDatabase();
        // One transaction for the batch: an exception before setTransactionSuccessful makes
        // endTransaction roll every row back.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                // A hotspot fetched again replaces its stored row, known by its title and position.
                if (db.update(TABLE, value, "ZTITLE = ? AND ZLAT = ? AND ZLON = ?", new String[]{
                        value.getAsString("ZTITLE"), value.getAsString("ZLAT"), value.getAsString("ZLON")}) == 0) {
                    // Reached only when the update matched no row.
                    db.insert(TABLE, null, value);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // One notification for the whole batch, sent after the commit.
        getContext().getContentResolver().notifyChange(uri, null);
        // Counts every input row, whether it was updated or inserted.
        return values.length;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final long id = database.getWritableDatabase().insert(TABLE, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // SQLiteDatabase.insert returns -1 on failure, so the URI then ends in -1; for a points
        // URI and id 42 it ends in points/42, which matches POINT.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Hotspots are only added");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Hotspots are only added");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
