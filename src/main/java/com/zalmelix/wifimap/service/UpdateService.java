/*
 * Downloads hotspot points inside a box around a location and bulk-inserts them into the content
 * provider's point table. onHandleIntent takes the location and the "inserted" query date either
 * from the intent, when it carries "now", or from default shared preferences. On that preference
 * path the "inserted" key also limits downloads to one per 15 days. Pages 1, 2 and onward are then
 * requested until one fails or yields no parsed points; each JSON element becomes a ResponseModel
 * and then a row through toContentValues.
 */
package com.zalmelix.wifimap.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.zalmelix.wifimap.Constants;
import com.zalmelix.wifimap.provider.WifiMapContract;
import com.zalmelix.wifimap.util.LocationHelper;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService runs onHandleIntent on one worker thread, one intent at a time, so the blocking
 * execute calls below stay off the main thread.
 */
public class UpdateService extends IntentService {
    private static final String TAG = "UpdateService";

    /**
     * Created in onCreate, before any intent is handled; one client serves every page.
     */
    private OkHttpClient mClient;

    public UpdateService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mClient = new OkHttpClient();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Location ll = new Location("");
        String inserted;
        // With "now", the location comes from the "ll" extra and the date is 2 * 60 * 1000 =
        // 120000 ms before the current time, skipping the preference check.
        if (intent.hasExtra("now")) {
            ll = intent.getParcelableExtra("ll");
            inserted = new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis() - 2 * 60 * 1000));
        } else {

            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            // The stored value is the earliest time the next scheduled run may happen; without it
            // a fixed default timestamp is used.
            final long updateDate = pref.getLong("inserted", 1409504400000L);
            if (updateDate > System.currentTimeMillis()) {
                return;
            }
            // The next run is moved 15 * 24 * 60 * 60 * 1000 = 1296000000 ms ahead before
            // downloading, so a failed download still waits the full period.
            pref.edit().putLong("inserted", System.currentTimeMillis() + 15L * 24 * 60 * 60 * 1000).apply();

            // The date sent is the old due time, not the current time.
            inserted = new SimpleDateFormat("yyyy.MM.dd").format(new Date(updateDate));
            // A saved lat/lng pair wins; otherwise LocationHelper supplies the latest location,
            // starting from the empty Location.
            if (pref.contains("lat") && pref.contains("lng")) {
                ll.setLatitude(pref.getFloat("lat", -1));
                ll.setLongitude(pref.getFloat("lng", -1));
            } else {
                ll = LocationHelper.getLatestLocation(this, ll);
            }
        }
        // Two points are derived from ll at angles 45 and 225 with the same distance. The min and
        // max of their coordinates become the lower (lat1, lng1) and upper (lat2, lng2) corners,
        // whatever order the points come out in.
        final Location north = LocationHelper.calculateDerivedPosition(ll, 2 * 1e6, 45);
        final Location south = LocationHelper.calculateDerivedPosition(ll, 2 * 1e6, 225);
        boolean nextPage = false;
        int page = 1;
        do {
            try {
                final Response r = mClient.newCall(new Request.Builder()
                        .url(Constants.BASE_COLLECTION_URI.buildUpon()
                                .appendQueryParameter("lat1", String.valueOf(Math.min(north.getLatitude(), south.getLatitude())))
                                .appendQueryParameter("lng1", String.valueOf(Math.min(north.getLongitude(), south.getLongitude())))
                                .appendQueryParameter("lat2", String.valueOf(Math.max(north.getLatitude(), south.getLatitude())))
                                .appendQueryParameter("lng2", String.valueOf(Math.max(north.getLongitude(), south.getLongitude())))
                                .appendQueryParameter("inserted", inserted)
                                .appendQueryParameter("page", String.valueOf(page))
                                .build().toString()).build()).execute();
                // continue in a do-while jumps to the while test, which is now false, so an error
                // status ends the loop once the body is closed.
                if (!r.isSuccessful()) {
                    r.body().close();
                    nextPage = false;
                    continue;
                }
                final String json = r.body().string();
                final Gson gson = new Gson();

                final JSONArray root = new JSONArray(json);
                final int elementCount = root.length();
                final List<ResponseModel> points = new ArrayList<>();
                for (int i = 0; i < elementCount; i++) {
                    // A JSONException here drops only this element, for example one missing any
                    // key read below; the page goes on.
                    try {
                        final JSONObject jsonPoint = root.getJSONObject(i);
                        final ResponseModel point = new ResponseModel();
                        point.id = jsonPoint.getString("id");
                        point.cluster = jsonPoint.getString("cluster");
                        point.st = jsonPoint.getString("st");
                        point.lat = jsonPoint.getString("lat");
                        point.lng = jsonPoint.getString("lng");
                        point.country = jsonPoint.getString("country");
                        point.state = jsonPoint.getString("state");
                        point.city = jsonPoint.getString("city");
                        point.address = jsonPoint.getString("address");
                        point.street = jsonPoint.getString("street");
                        point.kind = jsonPoint.getString("kind");
                        point.title = jsonPoint.getString("title");

                        final JSONArray comment = jsonPoint.getJSONArray("comment");
                        // Gson turns the comment array into the String[] that toContentValues
                        // joins.
                        point.comment = gson.fromJson(comment.toString(), String[].class);

                        point.inserted = jsonPoint.getString("inserted");
                        point.updated = jsonPoint.getString("updated");
                        points.add(point);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                final int len = points.size();
                List<ContentValues> values = new ArrayList<>(len);
                for (int i = 0; i < len; ++i) {
                    values.add(toContentValues(points.get(i)));
                }

                getContentResolver().bulkInsert(WifiMapContract.Point.CONTENT_URI, values.toArray(new ContentValues[len]));
                // Only a page with at least one parsed point asks for the next; an empty array, or
                // one where every element failed, stops the paging.
                nextPage = len > 0;
                ++page;
            } catch (IOException e) {
                // A failed page ends the paging, as an error status does.
                nextPage = false;
                e.printStackTrace();
            } catch (JSONException e) {
                nextPage = false;
                e.printStackTrace();
            }
        } while (nextPage);
    }

    /**
     * Only title, address, cluster, lat, lng and comments are stored, with lat and lng as the
     * strings read from JSON. Comments are joined with a blank line: ["Open", "Ask staff"] becomes
     * "Open\n\nAsk staff", and an empty array becomes "". PointFragment splits ZCOMMENT on the
     * same "\n\n".
     */
    private ContentValues toContentValues(ResponseModel point) {
        final ContentValues cv = new ContentValues();
        cv.put("ZTITLE", point.title);
        cv.put("ZADDRESS", point.address);
        cv.put("ZCLUSTER", point.cluster);
        cv.put("ZLAT", point.lat);
        cv.put("ZLON", point.lng);
        final StringBuilder sb = new StringBuilder();
        for (String s : point.comment) {
            if (sb.length() > 0) {
                sb.append("\n\n");
            }
            sb.append(s);
        }
        cv.put("ZCOMMENT", sb.toString());
        return cv;
    }

    private static class ResponseModel {
        String id;
        String cluster;
        String st;
        String lat;
        String lng;
        String country;
        String state;
        String city;
        String address;
        String street;
        String kind;
        String title;
        String inserted;
        String updated;
        String[] comment;
    }
}
