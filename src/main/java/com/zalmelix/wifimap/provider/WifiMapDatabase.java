/*
 * Opens the points file by an absolute path under the external storage root, not in the app's
 * database folder, at schema version 1.
 */
package com.zalmelix.wifimap.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * The content provider's hotspots: the points file that DbInitializer prepares in external
 * storage.
 */
public class WifiMapDatabase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "wmpoints.db";
    public static final int DATABASE_VERSION = 1;

    public WifiMapDatabase(Context context) {
        super(context, new File(Environment.getExternalStorageDirectory(), DATABASE_NAME).getAbsolutePath(), null, DATABASE_VERSION);
    }

    /**
     * Only runs on a file without the prebuilt table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS leaves a table already in the file untouched; these Z column names are the
        // ones WifiMapProvider queries.
        db.execSQL("CREATE TABLE IF NOT EXISTS ZPOINT (Z_PK INTEGER PRIMARY KEY, ZLAT REAL, ZLON REAL, "
                + "ZISOPEN INTEGER, ZCLUSTER INTEGER, ZTITLE TEXT, ZADDRESS TEXT, ZCOMMENT TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
