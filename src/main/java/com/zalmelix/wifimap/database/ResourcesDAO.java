/*
 * Keeps a local SQLite database with one table, Maps, where each row describes a map resource: its
 * codes, region, names, local file paths and sizes, bounding coordinates, subtype, state and
 * downloaded byte count. One shared instance comes from getInstance. Callers must call
 * openDatabase before getDatabase, because the connection field stays null until openDatabase
 * runs. The Android helper runs onCreate to build the table the first time it opens a database
 * file that has no schema yet.
 */
package com.zalmelix.wifimap.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ResourcesDAO extends SQLiteOpenHelper {
    /**
     * Passed to the helper as the schema version; onUpgrade has no body, so raising this number
     * leaves the table unchanged.
     */
    public static final byte DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "application_database";
    private static final String TAG = "ResourcesDAO";
    /**
     * Connection cached by openDatabase and handed out by getDatabase; it is null before the first
     * openDatabase call.
     */
    private SQLiteDatabase sqLiteDatabaseInstance;

    //////////////////////////////////////////////////////////////////////
    // Maps space occupied on the device table
    private static final String TABLE_MAP_RESOURCES = "Maps";

    /**
     * Column names used in the CREATE statement; Key is the autoincrementing primary key and Code
     * is declared UNIQUE, so two rows can never share a non-null code.
     */
    private static final String KEY_MAP_RESOURCE_KEY = "Key";
    private static final String KEY_MAP_RESOURCE_CODE = "Code";
    private static final String KEY_MAP_RESOURCE_PARENT_CODE = "ParentCode";
    private static final String KEY_MAP_RESOURCE_REGION = "Region";
    private static final String KEY_MAP_RESOURCE_NAMES = "Names";
    private static final String KEY_MAP_RESOURCE_SKM_FILE_LOCAL_PATH = "SkmFilePath";
    private static final String KEY_MAP_RESOURCE_ZIP_FILE_LOCAL_PATH = "ZipFilePath";
    private static final String KEY_MAP_RESOURCE_TXG_FILE_LOCAL_PATH = "TxgFilePath";
    private static final String KEY_MAP_RESOURCE_TXG_FILE_SIZE = "TxgFileSize";
    private static final String KEY_MAP_RESOURCE_SKM_ZIP_FILES_SIZE = "SkmAndZipFilesSize";
    private static final String KEY_MAP_RESOURCE_SKM_FILE_SIZE = "SkmFileSize";
    private static final String KEY_MAP_RESOURCE_UNZIPPED_FILES_SIZE = "UnzippedFileSize";
    private static final String KEY_MAP_RESOURCE_LAT_MAX = "LatMax";
    private static final String KEY_MAP_RESOURCE_LAT_MIN = "LatMin";
    private static final String KEY_MAP_RESOURCE_LNG_MAX = "LongMax";
    private static final String KEY_MAP_RESOURCE_LNG_MIN = "LongMin";
    private static final String KEY_MAP_RESOURCE_SUBTYPE = "SubType";
    private static final String KEY_MAP_RESOURCE_STATE = "State";
    private static final String KEY_MAP_RESOURCE_NO_DOWNLOADED_BYTES = "NoDownloadedBytes";
    private static final String KEY_MAP_RESOURCE_FLAG_ID= "FlagID";
    private static final String KEY_MAP_RESOURCE_DOWNLOAD_PATH = "DownloadPath";

    /**
     * Shared instance, created lazily by getInstance and kept for the life of the class.
     */
    private static ResourcesDAO databaseInstance;

    /**
     * Private so that instances only come through getInstance.
     */
    private ResourcesDAO(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The first call builds the helper from its context; later calls ignore their context argument
     * and return that same object.
     */
    public static ResourcesDAO getInstance(Context context) {
        if (databaseInstance == null) {
            databaseInstance = new ResourcesDAO(context);
        }

        return databaseInstance;
    }

    /**
     * IF NOT EXISTS leaves an existing Maps table untouched rather than failing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // CREATE MAPS SPACE OCCUPIED ON THE DEVICE TABLE
        String CREATE_TABLE_MAP_RESOURCES = "CREATE TABLE IF NOT EXISTS "
                + TABLE_MAP_RESOURCES + " ("
                + KEY_MAP_RESOURCE_KEY + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + KEY_MAP_RESOURCE_CODE + " TEXT UNIQUE, "
                + KEY_MAP_RESOURCE_PARENT_CODE + " TEXT, "
                + KEY_MAP_RESOURCE_REGION + " TEXT, "
                + KEY_MAP_RESOURCE_NAMES + " TEXT, "
                + KEY_MAP_RESOURCE_SKM_FILE_LOCAL_PATH + " TEXT, "
                + KEY_MAP_RESOURCE_ZIP_FILE_LOCAL_PATH + " TEXT, "
                + KEY_MAP_RESOURCE_TXG_FILE_LOCAL_PATH + " TEXT, "
                + KEY_MAP_RESOURCE_TXG_FILE_SIZE + " INTEGER, "
                + KEY_MAP_RESOURCE_SKM_ZIP_FILES_SIZE + " INTEGER, "
                + KEY_MAP_RESOURCE_SKM_FILE_SIZE + " INTEGER, "
                + KEY_MAP_RESOURCE_UNZIPPED_FILES_SIZE + " INTEGER, "
                + KEY_MAP_RESOURCE_LAT_MAX + " DOUBLE, "
                + KEY_MAP_RESOURCE_LAT_MIN + " DOUBLE, "
                + KEY_MAP_RESOURCE_LNG_MAX + " DOUBLE, "
                + KEY_MAP_RESOURCE_LNG_MIN + " DOUBLE, "
                + KEY_MAP_RESOURCE_SUBTYPE + " TEXT, "
                + KEY_MAP_RESOURCE_STATE + " INTEGER, "
                + KEY_MAP_RESOURCE_NO_DOWNLOADED_BYTES + " INTEGER, "
                + KEY_MAP_RESOURCE_FLAG_ID + " INTEGER, "
                + KEY_MAP_RESOURCE_DOWNLOAD_PATH
                + " TEXT)";

        // setTransactionSuccessful has to run before endTransaction, otherwise endTransaction
        // rolls the table creation back.
        db.beginTransaction();
        db.execSQL(CREATE_TABLE_MAP_RESOURCES);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns null until openDatabase has run, and may return a read-only connection if the
     * writable open failed.
     */
    public SQLiteDatabase getDatabase() {
        return sqLiteDatabaseInstance;
    }

    /**
     * Opens a connection only when none is cached or the cached one is closed, so repeated calls
     * reuse the open connection; if the writable open throws SQLException it falls back to
     * getReadableDatabase.
     */
    public void openDatabase() {
        try {
            if (sqLiteDatabaseInstance == null || !sqLiteDatabaseInstance.isOpen())
                sqLiteDatabaseInstance = getWritableDatabase();
        } catch (SQLException e) {
            sqLiteDatabaseInstance = getReadableDatabase();
        }
    }


}
