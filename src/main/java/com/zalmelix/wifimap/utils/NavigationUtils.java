/*
 * Gathers the app's moves between screens and its hand-offs to the system: the map and search
 * screens, the Play Store page of the Play services package, the location settings, and closing
 * the current screen. Instances hold no state, so newInstance can be called wherever one is
 * needed.
 */
package com.zalmelix.wifimap.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zalmelix.wifimap.ui.SearchActivity;
import com.zalmelix.wifimap.ui.main.MainActivity;

public class NavigationUtils {
    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    public static NavigationUtils newInstance() {
        return new NavigationUtils();
    }

    private NavigationUtils() {
    }

    /**
     * The map screen starts a new task, so Back from it does not return to the splash screen.
     */
    public void openMapActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The result comes back to that activity's onActivityResult with the same requestCode.
     */
    public void openSearchActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SearchActivity.class), requestCode);
    }

    /**
     * The market: page first; the https page when no app takes it.
     */
    public void openGoogleServicesOnPlayStore(Context context) {
        // Only an installed store app handles the market: scheme. Without one, startActivity
        // throws ActivityNotFoundException and the web page opens instead.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE)));
        }
    }

    public void openLocationSourceSettings(Context context) {
        // This intent is started without a catch, so an ActivityNotFoundException would reach the
        // caller.
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public void quiteFromApp(Activity activity) {
        // Only this activity finishes; any others in the task stay.
        activity.finish();
    }
}
