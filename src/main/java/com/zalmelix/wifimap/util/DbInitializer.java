/*
 * Makes sure a prebuilt SQLite database shipped as an app asset sits in the external storage root
 * with the expected version. initialize opens the target read-only and compares its user version.
 * When the file is missing, unreadable or of another version, it streams the asset over the target
 * path and then stamps the version through WifiMapDatabase.
 */
package com.zalmelix.wifimap.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import com.zalmelix.wifimap.provider.WifiMapDatabase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbInitializer {

    private static final String TAG = "DbInitializer";
    private static final int DATABASE_FILES_COPY_BUFFER_SIZE = 8192;

    public static void initialize(Context context, String databaseFileName,
        String initialDbAssetsName, int version) {

        String dataBaseFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
        String databasePath = dataBaseFolder + "/" + databaseFileName;
        // Any failure to open counts as not initialized, so an unreadable file is overwritten.
        if (!isInitialized(databasePath, version)) {
            copyInitialDBFromAssets(context, dataBaseFolder, databasePath, initialDbAssetsName,
                    version);
        }
    }

    public static boolean isInitialized(String dbPath, int version) {
        SQLiteDatabase checkDB = null;

        Boolean correctVersion = false;
        try {
            checkDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
            correctVersion = (checkDB.getVersion() == version);
        } catch (SQLiteException ex) {
            Log.d(TAG, "Check error", ex);
        } finally {
            if (checkDB != null) {
                checkDB.close();
            }
        }
        // checkDB is non-null only after a successful open, so a failed open returns false.
        return checkDB != null && correctVersion;
    }

    private static void copyInitialDBFromAssets(Context context, String dataBaseFolder,
            String databasePath, String initialDbAssetsName, int version) {

        InputStream inStream = null;
        OutputStream outStream = null;

        try {
            inStream = new BufferedInputStream(context.getAssets().open(initialDbAssetsName),
                    DATABASE_FILES_COPY_BUFFER_SIZE);
            File dbDir = new File(dataBaseFolder);
            if (!dbDir.exists()) {
                // mkdir creates only the last path level, and its result is not checked.
                dbDir.mkdir();
            }

            outStream = new BufferedOutputStream(new FileOutputStream(databasePath),
                    DATABASE_FILES_COPY_BUFFER_SIZE);

            byte[] buffer = new byte[DATABASE_FILES_COPY_BUFFER_SIZE];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }

            outStream.flush();
            outStream.close();
            inStream.close();

        } catch (IOException ex) {
            // A failed copy is only logged; prepareDB still runs afterwards.
            Log.e(TAG, "Copy problems", ex);
        } finally {
            // Closes the streams when an exception skipped the closes above.
            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        prepareDB(context, version);
    }

    /**
     * Opens a writable database through WifiMapDatabase and sets its version; failures are only
     * logged.
     */
    private static void prepareDB(Context context, int version) {
        SQLiteDatabase db = null;
        try {
            db = new WifiMapDatabase(context).getWritableDatabase();
            db.setVersion(version);
        } catch (SQLiteException ex) {
            Log.w(TAG, "Prepare error", ex);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
