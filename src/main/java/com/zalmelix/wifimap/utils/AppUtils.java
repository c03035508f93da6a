/*
 * Holds a static helper that offers plain text to other apps through the system share chooser.
 */
package com.zalmelix.wifimap.utils;

import android.content.Context;
import android.content.Intent;

public class AppUtils {

    private AppUtils() {
        /* Private constructor for utility class */
    }

    /**
     * Lets the user pick the app that sends the text.
     */
    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // With a null title the chooser shows the system's own heading. The chooser is started
        // from the given context, so that context must be able to start activities.
        context.startActivity(Intent.createChooser(intent, null));
    }
}
