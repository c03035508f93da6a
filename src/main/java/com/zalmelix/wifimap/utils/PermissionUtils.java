/*
 * Checks that every permission in a set is granted, either from request results or by querying
 * current state. The Context overload fills a result array through ActivityCompat and passes it to
 * the array overload.
 */
package com.zalmelix.wifimap.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class PermissionUtils {

    /**
     * A check against this group succeeds only when both fine and coarse location are granted.
     */
    public static final String[] PERMISSION_GROUP_LOCATION = new String[] {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};

    private PermissionUtils() {
        /* Private constructor for utility class */
    }

    public static boolean isAllPermissionsGranted(@NonNull String[] permissions, @NonNull int... grantResults) {
        // Iterates over permissions.length, so grantResults must be at least that long; an empty
        // permissions array yields true.
        for (int i = 0 ; i < permissions.length ; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllPermissionsGranted(Context context, @NonNull String... permissions) {
        int[] grantResults = new int[permissions.length];
        for (int i = 0 ; i < permissions.length ; i++) {
            grantResults[i] = ActivityCompat.checkSelfPermission(context, permissions[i]);
        }
        return isAllPermissionsGranted(permissions, grantResults);
    }
}
