/*
 * Constants shared by WifiMapProvider and its callers: the authority and the URIs built under it.
 */
package com.zalmelix.wifimap.provider;

import android.net.Uri;

public final class WifiMapContract {
    /**
     * WifiMapProvider's UriMatcher registers its paths under this authority, so URIs under any
     * other authority match nothing.
     */
    public static final String AUTHORITY = "com.zalmelix.wifimap.provider";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final class Point {
        /**
         * With the selection arguments latitude, longitude and radius in metres: the hotspots within
         * the radius, nearest first. CONTENT_URI/id: that hotspot.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("points").build();
    }
}
