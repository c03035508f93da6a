/*
 * Reads Wi-Fi point records from the SQLCipher-encrypted file wmpoints.db, table ZPOINT, and turns
 * rows into Point objects. The lookups cover a single id, a whole cluster and the first row, and
 * two location searches sort their results by travel time. Every row goes through
 * generatePointFromCursor, which drops rows whose title is null or "G" and computes a travel time
 * from a reference position through GeoUtils. Each open uses the db_password string resource as
 * the key. Some methods use the helper's connection while others open and close their own
 * read-only one; onCreate and onUpgrade are empty, so the helper never creates ZPOINT itself.
 */
package com.zalmelix.wifimap.database;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PointF;
import android.util.Log;

import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.domain.Point;
import com.zalmelix.wifimap.utils.GeoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class WifiMapDatabase extends SQLiteOpenHelper{

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "wmpoints.db";

    // points table name
    private static final String TABLE_POINTS = "ZPOINT";

    // Points Table Columns names
    private static final String KEY_POINT_PK = "Z_PK";
    /**
     * Column names of ZPOINT; generatePointFromCursor looks each one up by name, so they must
     * match the file's schema exactly.
     */
    private static final String KEY_POINT_LAT = "ZLAT";
    private static final String KEY_POINT_LON = "ZLON";
    private static final String KEY_POINT_IS_OPEN = "ZISOPEN";
    private static final String KEY_POINT_CLUSTER = "ZCLUSTER";
    private static final String KEY_POINT_TITLE = "ZTITLE";
    private static final String KEY_POINT_ADRESS= "ZADDRESS";
    private static final String KEY_POINT_COMMENT = "ZCOMMENT";

    /**
     * Kept for the password resource and for resolving the database file path.
     */
    private Context context;


    public WifiMapDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Fetches the helper's readable connection, opening it first if needed, and then closes it.
     */
    public void closeDB() {
        SQLiteDatabase db = this.getReadableDatabase(context.getResources().getString(R.string.db_password));
        if(db != null && db.isOpen())
            db.close();
    }

    /**
     * Returns null when no row has this Z_PK or when the row's title is filtered out; the travel
     * time is measured from (0, 0).
     */
    public Point getPointById(int id){
        SQLiteDatabase db = this.getReadableDatabase(context.getResources().getString(R.string.db_password));
        String selectQuery = "SELECT  * FROM ZPOINT WHERE Z_PK = " + id;

        Cursor c = db.rawQuery(selectQuery, null);
        Point point = null;
        if (c != null && c.moveToFirst()){
           point = generatePointFromCursor(c);
        }
        if (c != null)
            c.close();
        return point;
    }

    /**
     * Runs the same query and mapping as getPointById.
     */
    public Point getPoint(int id){
        SQLiteDatabase db = this.getReadableDatabase(context.getResources().getString(R.string.db_password));
        String selectQuery = "SELECT  * FROM ZPOINT WHERE Z_PK = " + id;

        Cursor c = db.rawQuery(selectQuery, null);
        Point p = null;
        if (c != null && c.moveToFirst()){
            p = generatePointFromCursor(c);
        }
        if (c != null)
            c.close();
        return p;
    }


    /**
     * Rows whose title is filtered out are still added, as null entries, unlike the location
     * searches, which skip them; an unknown cluster yields an empty list.
     */
    public ArrayList<Point> getPointsByClusterId(int cluster){

        ArrayList<Point> points = new ArrayList<Point>();
        String selectQuery = "SELECT  * FROM ZPOINT WHERE ZCLUSTER = " + cluster;

        SQLiteDatabase db = this.getReadableDatabase(context.getResources().getString(R.string.db_password));
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                points.add(generatePointFromCursor(c));
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();

        return points;
    }




    /**
     * This opens its own read-only connection instead of using the helper's, and closes it. The
     * travel time is computed from (0, 0). It returns null when the table is empty or the first
     * row is filtered out by title.
     */
    public Point getFirstPoints(){
        // Without ORDER BY, the row returned is whichever SQLite reads first.
        String selectQuery = "SELECT * FROM ZPOINT LIMIT 1";
        Point p = null;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), context.getResources().getString(R.string.db_password), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            p = generatePointFromCursor(c, 0, 0);
        }
        if (c != null)
            c.close();
        db.close();
        return p;
    }

    // Получение списка точек вокруг lat и lng
    public  ArrayList<Point>  getNearestPoints(double lat, double lng){
        double distance = 100000; //100km
        // The centre is the given position itself.
        PointF center = new PointF((float)lat, (float)lng);
        // The box corners lie 1.1 times the distance from the centre at headings 0, 90, 180 and
        // 270; x carries latitude and y longitude, because that is how the centre was built.
        PointF NEBound = GeoUtils.calculateDerivedPosition(center, 1.1 * distance, 0);
        PointF SEBound = GeoUtils.calculateDerivedPosition(center, 1.1 * distance, 90);
        PointF SWBound = GeoUtils.calculateDerivedPosition(center, 1.1 * distance, 180);
        PointF NWBound = GeoUtils.calculateDerivedPosition(center, 1.1 * distance, 270);

        ArrayList<Point> points = new ArrayList<Point>();
        // Latitude bounds come from the 180 and 0 corners and longitude bounds from the 90 and 270
        // corners; the comparisons are strict, so points exactly on an edge are excluded.
        String selectQuery = "SELECT * FROM ZPOINT WHERE ZLAT > " + SWBound.x + " AND ZLAT < " +  NEBound.x + " AND ZLON < " + SEBound.y + " AND ZLON > " + NWBound.y;

        // Uses its own read-only connection, which is closed once the cursor is done.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), context.getResources().getString(R.string.db_password), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                Point p =  generatePointFromCursor(c, lat, lng);
                if(p != null)
                   points.add(p);
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();
        db.close();
        // Sorts in ascending order of travel time, so the quickest points to reach come first.
        Collections.sort(points, new Comparator<Point>() {
            @Override
            public int compare(Point c1, Point c2) {
                return Integer.compare(c1.getTime(), c2.getTime());
            }
        });

        // Above 160 results, only a prefix of random length is kept: nextInt(51) gives 0 to 50, so
        // for example a draw of 27 keeps the first 127 of the sorted list, and the size changes
        // from call to call.
        if(points.size() > 160){
            Random r = new Random();
            int wifiPointsSize = r.nextInt(51) + 100;
            // Copies the prefix into a new list so that the result does not stay a view of the
            // full list.
            points = new ArrayList<Point>(points.subList(0, wifiPointsSize));
        }
        return points;
    }

    /**
     * Every row is read and its distance checked, with coordinates narrowed to float. Radius uses
     * the same unit as GeoUtils.getDistanceBetweenTwoPoints. Times are measured from lat/lng.
     */
    public  ArrayList<Point>  getNearestPointsByRadius(double lat, double lng, double radius){
        ArrayList<Point> points = new ArrayList<Point>();
        String selectQuery = "SELECT  * FROM ZPOINT";
        // Uses the helper's connection, which this method leaves open.
        SQLiteDatabase db = this.getReadableDatabase(context.getResources().getString(R.string.db_password));
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                Point p =  generatePointFromCursor(c, lat, lng);
                if(p != null) {
                    PointF p1 = new PointF((float) p.getLat(), (float) p.getLng());
                    PointF p2 = new PointF((float)lat, (float)lng);
                    double distance = GeoUtils.getDistanceBetweenTwoPoints(p1, p2);
                    Log.i("DISTANCE", " " + distance);
                    // The check is inclusive, so a point exactly at the radius is kept.
                    if(distance <= radius) {
                        points.add(p);
                    }
                }
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();

        Collections.sort(points, new Comparator<Point>() {
            @Override
            public int compare(Point c1, Point c2) {
                return Integer.compare(c1.getTime(), c2.getTime());
            }
        });
        return points;
    }

    /**
     * Used where there is no reference position, so times are measured from (0, 0).
     */
    private Point generatePointFromCursor(Cursor c){
        return generatePointFromCursor(c, 0, 0);
    }

    /**
     * Returns null for a null or "G" title; ZISOPEN becomes true for any non-zero value.
     */
    private Point generatePointFromCursor(Cursor c, double lat, double lng){
        Point point;
        String title = c.getString(c.getColumnIndex(KEY_POINT_TITLE));
        if( title != null && !title.equals("G")) {
            point = new Point();
            point.setId(c.getInt(c.getColumnIndex(KEY_POINT_PK)));
            point.setOpen(c.getInt(c.getColumnIndex(KEY_POINT_IS_OPEN)) != 0);
            point.setCluster(c.getInt(c.getColumnIndex(KEY_POINT_CLUSTER)));
            point.setLat(c.getDouble(c.getColumnIndex(KEY_POINT_LAT)));
            point.setLng(c.getDouble(c.getColumnIndex(KEY_POINT_LON)));
            point.setAddress(c.getString(c.getColumnIndex(KEY_POINT_ADRESS)));
            point.setComments(c.getString(c.getColumnIndex(KEY_POINT_COMMENT)));
            point.setTitle(title);
            // This runs after the coordinates are set, because getTimeToPoint reads them from the
            // point.
            point.setTime(GeoUtils.getTimeToPoint(point, lat, lng)); //  Генерируем  время достижения точки
        }else{
            point = null;
        }
        return point;
    }

    /**
     * Empty: the table already exists inside the encrypted file.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {

    }


}
