// Stand-in for Fabric (crash reporting service, not served): accepts its kits and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Void here; Fabric's with returns the Fabric instance.
     */
    public static void with(Context context, Object... kits) {
    }
}
