package com.zalmelix.wifimap;

import android.net.Uri;

/**
 * Server addresses: settings that point at the servers of this machine.
 */
public class Constants {
    /** The hotspot server's collection. */
    public static final Uri BASE_COLLECTION_URI = Uri.parse("http://localhost:8085/hotspots");

    /** The places service: autocomplete and details. */
    public static final Uri PLACES_URI = Uri.parse("http://localhost:8086/places");
}
