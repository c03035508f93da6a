/*
 * Plays the Android system and the user around the app under Robolectric. It installs packages,
 * switches location and WiFi, feeds GPS fixes, starts activities and answers the permission
 * dialog. Started activities are kept in controllers as a back stack whose last element is the
 * top, and follow, back and wait all rely on that order. Main-thread work runs only when idle,
 * wait or waitUntil is called, so each step that starts or touches the app ends with one of them.
 * The static helpers read the screen and act on it: visible texts, the map fragment and its
 * GoogleMap, and synthetic taps and drags.
 */
package com.zalmelix.wifimap.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.ui.WiFiMapProApplication;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's part of a run under Robolectric, as Android and a user's phone would play it: the
 * installed Play services package, the device's location, the system permission dialog, and the
 * activities that the app starts.
 */
public class Device {
    public static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /**
     * One display frame at about 60 per second; wait moves the clock forward in steps of this
     * size.
     */
    private static final Duration FRAME = Duration.ofMillis(16);

    /**
     * The back stack of started activities, oldest first. follow and back keep it in step with
     * each activity's lifecycle state.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** The display that frames are drawn on. */
    private Bitmap screen;

    public static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    public void installPlayServices() {
        // After this the package manager lists the Play services package, so the app's package
        // lookups find it.
        final PackageInfo info = new PackageInfo();
        info.packageName = PLAY_SERVICES_PACKAGE;
        shadowOf(application().getPackageManager()).installPackage(info);
    }

    /** Switches both location providers on or off, as the location setting does. */
    public void setLocationEnabled(boolean enabled) {
        final LocationManager lm = (LocationManager) application().getSystemService(Context.LOCATION_SERVICE);
        // The overall switch and both providers are set together, so a check of either kind gives
        // the same answer.
        shadowOf(lm).setLocationEnabled(enabled);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
    }

    /** The device joins the WiFi network of this name. */
    public void connectWifi(String ssid) {
        final ConnectivityManager cm = (ConnectivityManager) application().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of type WiFi is registered, and the WifiManager's connection info
        // then carries the given SSID.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) application().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The device's position: a fix from the GPS provider. */
    public void setLocation(double lat, double lng) {
        final Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // A 25 m accuracy and the current wall-clock and elapsed times make the fix look fresh and
        // precise to code that checks its age or accuracy.
        location.setAccuracy(25);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        final LocationManager lm = (LocationManager) application().getSystemService(Context.LOCATION_SERVICE);
        // The fix is delivered through the shadow LocationManager to whatever the app has asked it
        // for.
        shadowOf(lm).simulateLocation(location);
    }

    /** Opens the launcher activity of the manifest, as the home screen does. */
    public Activity launch() {
        // The manifest's launcher entry decides the intent, so changing the launcher activity
        // changes what launch opens.
        final Intent intent = application().getPackageManager().getLaunchIntentForPackage(application().getPackageName());
        return start(intent);
    }

    public Activity start(Intent intent) {
        try {
            // The intent must name its component, and a class that cannot be loaded becomes an
            // IllegalStateException.
            final Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume until it is visible, and
            // only then does it join the stack.
            final ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            // Running the queued main-thread work lets anything posted during creation happen
            // before the caller looks at the activity.
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the activity that this one started, if any; one started with FLAG_ACTIVITY_CLEAR_TASK
     * replaces the whole task.
     */
    public Activity follow(Activity activity) {
        // Each call consumes the started intents, so the same start is never followed twice.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The system's permission dialog is answered by grantRequestedPermissions.
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        if (next == null) {
            return null;
        }
        // For example, a splash that opens the map with CLEAR_TASK is destroyed, and the map
        // becomes the only entry on the stack.
        if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : controllers) {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            }
            controllers.clear();
        } else {
            // Without the flag, the previous top is paused and stopped but stays on the stack for
            // back.
            controllers.get(controllers.size() - 1).pause().stop();
        }
        return start(next);
    }

    /** Closes the top activity and hands its result to the one below, as Back or finish() does. */
    public Activity back() {
        // Needs at least two activities on the stack; with only one, the get below fails with an
        // index error.
        final ActivityController<? extends Activity> top = controllers.remove(controllers.size() - 1);
        final ShadowActivity shadow = shadowOf(top.get());
        top.pause().stop().destroy();
        final ActivityController<? extends Activity> below = controllers.get(controllers.size() - 1);
        final ShadowActivity belowShadow = shadowOf(below.get());
        // Only a start made for a result gets one, and the pending request is consumed so a later
        // back cannot deliver it again.
        final ShadowActivity.IntentForResult request = belowShadow.getNextStartedActivityForResult();
        if (request != null) {
            belowShadow.receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        // follow only stopped the activity below, so start and resume bring it back.
        below.start().resume();
        idle();
        return below.get();
    }

    /** Answers the system permission dialog that the activity opened: the user allows. */
    public boolean grantRequestedPermissions(Activity activity) {
        // Null means the activity asked for nothing; false is then returned and no callback runs.
        final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return false;
        }
        shadowOf(application()).grantPermissions(request.requestedPermissions);
        // A new int array holds only zeros, which equals PERMISSION_GRANTED, so every permission
        // is reported as allowed.
        final int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
        return true;
    }

    public static boolean hasLocationPermission() {
        return application().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        // Runs only the tasks already due; delayed tasks must wait for wait to move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the time go by frame after frame, as the display does: each frame draws the top
     * activity, which moves its animations on.
     */
    public void wait(Duration duration) {
        // 1 s is 1000 / 16 = 62 frames, or 992 ms. A remainder shorter than one frame is dropped,
        // and a duration under 16 ms runs nothing.
        for (long frames = duration.toMillis() / FRAME.toMillis(); frames > 0; frames--) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            if (!controllers.isEmpty()) {
                final View decor = controllers.get(controllers.size() - 1).get().getWindow().getDecorView();
                // A window not yet laid out has zero size and is skipped, because a bitmap cannot
                // be created with zero width or height.
                if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                    // The bitmap is reused across frames and created again only when the window's
                    // size changes.
                    if (screen == null || screen.getWidth() != decor.getWidth() || screen.getHeight() != decor.getHeight()) {
                        screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                    decor.draw(new Canvas(screen));
                }
            }
        }
    }

    /** Lets background work and the main thread go on until the condition holds (10 s at most). */
    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        // Real time, not the looper's clock, bounds the wait, so background threads get the full
        // 10 s; false means the condition never held.
        final long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return true;
            }
            // The pause lets work on other threads move on between checks.
            Thread.sleep(20);
        }
        return false;
    }

    /** The texts a user sees on the screen: every shown TextView's text, top to bottom. */
    public static List<String> texts(View root) {
        final List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so the walk goes no deeper here.
        if (!view.isShown()) {
            return;
        }
        // Empty texts and text views clipped fully off screen are left out. The order is the view
        // tree's, each parent before its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * From the launcher to the map screen: the splash, then the map screen, whose location
     * permission dialog the user allows.
     */
    public Activity openMapScreen(Activity splash) throws Exception {
        // Three seconds of frames let delayed work on the splash run before the next activity is
        // looked for.
        wait(Duration.ofSeconds(3));
        // peek leaves the intent in place so that follow can take it.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        final Activity map = follow(splash);
        // If the permission is already held, no request is pending and this does nothing.
        grantRequestedPermissions(map);
        return map;
    }

    /** The map screen once its points have loaded and the panel has slid to its anchor. */
    public Activity openMap(Activity splash) throws Exception {
        final Activity map = openMapScreen(splash);
        // Polls the data provider, for up to the 10 s of waitUntil, until it reports visible
        // points; the second of frames that follows runs the panel's animation.
        waitUntil(() -> ((WiFiMapProApplication) application()).getApplicationComponent().getApplicationDataProvider().hasVisiblePointsOnMap());
        wait(Duration.ofSeconds(1));
        return map;
    }

    /** The map that the map screen's fragment draws on. */
    public static GoogleMap map(Activity activity) throws Exception {
        // Null when the activity has no fragment at R.id.map_fragment, and the next line then
        // fails.
        final Fragment fragment = fragment(activity, R.id.map_fragment);
        // getDeclaredField looks only in the fragment's own class, so the field must be declared
        // there and not in a superclass.
        final Field field = fragment.getClass().getDeclaredField("googleMap");
        field.setAccessible(true);
        return (GoogleMap) field.get(fragment);
    }

    public static View mapView(Activity activity) {
        return fragment(activity, R.id.map_fragment).getView();
    }

    /** Whether the map screen's camera shows the position. */
    public static boolean onScreen(Activity activity, LatLng position) throws Exception {
        // Points on the edges count as on screen, and the projection follows the map's current
        // camera.
        final Point point = map(activity).getProjection().toScreenLocation(position);
        final View view = mapView(activity);
        return point.x >= 0 && point.x <= view.getWidth() && point.y >= 0 && point.y <= view.getHeight();
    }

    /** A finger's tap on the view at (x, y). */
    public static void tap(View view, float x, float y) {
        // Down and up come at the same point with no move between them, so the view sees a click
        // rather than a drag.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** A finger's drag over the view, in ten steps. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int i = 1; i <= 10; i++) {
            // Each step moves a tenth of the way; from (0, 0) to (100, 50), the third move lands
            // at (30, 15).
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        final long now = SystemClock.uptimeMillis();
        // Each event is obtained fresh and recycled after dispatch, so none outlives this call.
        final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static Fragment fragment(Activity activity, int id) {
        // The activity must be a support FragmentActivity or the cast fails; the result is null
        // when no fragment has this id.
        return ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(id);
    }
}
