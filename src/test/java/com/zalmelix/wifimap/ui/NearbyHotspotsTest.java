/*
 * Drives PlaceListActivity and PointActivity in Robolectric against stub servers, with the device
 * on the CafeNet WiFi. Helpers open the list from an intent centred on a fixed position and wait
 * until rows beyond the footer load. Others click a row to capture the PointActivity intent, open
 * the footer's dialog, and press dialog buttons, idling the main looper afterwards. Tests that
 * need failing or slow answers put a TestServer in the server field, which stopServers closes, and
 * latches hold its answer until the user has left.
 */
package com.zalmelix.wifimap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.provider.WifiMapContract;
import com.zalmelix.wifimap.service.UpdateService;
import com.zalmelix.wifimap.start.Device;
import com.zalmelix.wifimap.ui.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.jraf.android.backport.switchwidget.Switch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import servers.StubServers;
import servers.TestServer;

/** The nearby list, the new hotspot dialog and the point details with comments. */
@RunWith(RobolectricTestRunner.class)
public class NearbyHotspotsTest {
    private final Device device = new Device();
    private StubServers servers;
    /** A hotspot server with the test's own answers. */
    private HttpServer server;

    @Before
    public void startServers() throws Exception {
        servers = StubServers.start("stubs/servers");
        // The SSID set here is what the new hotspot dialog shows as its title, in quotes.
        device.connectWifi("CafeNet");
    }

    @After
    public void stopServers() {
        servers.stop();
        if (server != null) {
            server.stop(0);
        }
    }

    private static Intent listIntent() {
        final Location ll = new Location("");
        ll.setLatitude(52.5219);
        ll.setLongitude(13.4132);
        return new Intent(Device.application(), PlaceListActivity.class).putExtra("ll", ll);
    }

    private Activity openList() throws Exception {
        return loaded(device.start(listIntent()));
    }

    private static Activity loaded(Activity activity) throws Exception {
        // More than one row is needed because the footer alone already counts as one.
        Device.waitUntil(() -> list(activity).getCount() > 1);
        return activity;
    }

    /** Starts a hotspot server that answers every request with an error; the list holds the titles sent. */
    private List<String> refusingServer() throws Exception {
        // Titles are read from each request's query string; an untitled hotspot is recorded as an
        // empty string.
        final List<String> titles = new ArrayList<>();
        server = TestServer.start(exchange -> {
            titles.add(Uri.parse(exchange.getRequestURI().toString()).getQueryParameter("title"));
            TestServer.answer(exchange, 500, "{}");
        });
        return titles;
    }

    /** The new hotspot dialog that the list's footer opens. */
    private static AlertDialog newHotspot(Activity activity) {
        final ListView list = list(activity);
        // The footer is the list's last item; building its view and clicking it opens the dialog,
        // which is then fetched as the latest AlertDialog.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static ListView list(Activity activity) {
        // The list fragment sits directly in the activity's content view.
        return ((ListFragment) Device.fragment(activity, android.R.id.content)).getListView();
    }

    private Activity openPoint(Intent intent) throws Exception {
        return openPoint(device.start(intent));
    }

    private static Activity openPoint(Activity activity) throws Exception {
        // Waits until place_head has text, the sign that the point's data has arrived.
        Device.waitUntil(() -> ((TextView) activity.findViewById(R.id.place_head)).getText().length() > 0);
        return activity;
    }

    private static Intent point(Activity list, int row) {
        // Returns null when the click starts no activity, as for the footer.
        list(list).performItemClick(null, row, row);
        return shadowOf(list).getNextStartedActivity();
    }

    private static void ok(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the click posted to the main looper before the caller checks
        // dialogs, toasts or started components.
        Device.idle();
    }

    @Test
    public void theListShowsTheHotspotsWithin150MetresNearestFirstAndOpensOne() throws Exception {
        final Activity activity = openList();
        final ListView list = list(activity);

        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount() - 1; i++) {
            final View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(android.R.id.title)).getText() + ": "
                    + ((TextView) row.findViewById(android.R.id.summary)).getText());
        }
        // The four hotspots within 150 m lie 0, 30, 58 and 142 m from the fixed position, listed
        // nearest first. The third has no title, so its row starts with a colon.
        assertEquals(Arrays.asList("Alexa Free WiFi: 0 m, Grunerstrasse 20, Berlin", "G: 30 m, Grunerstrasse 20, Berlin",
                ": 58 m, Grunerstrasse 22, Berlin", "Alexanderplatz Station: 142 m, Alexanderplatz 1, Berlin"), rows);
        assertEquals(R.id.new_place, list.getAdapter().getView(list.getCount() - 1, null, list).getId());
        // A data change reloads the list, which keeps its one footer.
        final CursorAdapter rowsAdapter = (CursorAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        final Object loaded = rowsAdapter.getCursor();
        Device.application().getContentResolver().notifyChange(WifiMapContract.Point.CONTENT_URI, null);
        Device.waitUntil(() -> rowsAdapter.getCursor() != loaded);
        // Had the reload added the footer again, the count would be 2.
        assertEquals(1, list.getFooterViewsCount());

        final Intent intent = point(activity, 0);
        assertEquals(PointActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Alexa Free WiFi", intent.getStringExtra("title"));
        // The list marks the opened point with is_new; theComposerShowsOnlyForANewComment shows
        // what leaving it out does.
        assertTrue(intent.hasExtra("is_new"));
        // The footer opens no point.
        assertNull(point(activity, list.getCount() - 1));
    }

    @Test
    public void aSentCommentIsThankedThenTheUpdateServiceAndTheMapFollow() throws Exception {
        // setup runs the full create, start and resume sequence on a PointActivity opened with the
        // first row's intent.
        final ActivityController<PointActivity> controller = Robolectric.buildActivity(PointActivity.class, point(openList(), 0)).setup();
        Device.waitUntil(() -> ((TextView) controller.get().findViewById(R.id.place_head)).length() > 0);
        // A turned screen makes a new activity, to which the loader hands the same point again.
        final Activity activity = openPoint(controller.recreate().get());
        assertEquals("Alexa Free WiFi", activity.getTitle());
        assertEquals("Grunerstrasse 20, Berlin", ((TextView) activity.findViewById(R.id.place_head)).getText().toString());
        final ListView comments = activity.findViewById(android.R.id.list);
        // This hotspot's stored comment holds two parts split by a blank line, and each part is
        // listed as one item.
        assertEquals(2, comments.getCount());
        assertEquals("Password on the receipt", comments.getAdapter().getItem(1));

        ((EditText) activity.findViewById(R.id.comment)).setText("Still works");
        activity.findViewById(R.id.send).performClick();
        // Right after the click the progress indicator shows, while the request is still pending.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send_progress).getVisibility());
        Device.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The negative button on the thank-you dialog starts UpdateService and then MainActivity.
        ok(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(UpdateService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheServerDownTheSendButtonComesBackWithANetworkProblem() throws Exception {
        // The untitled hotspot.
        final Activity activity = openPoint(point(openList(), 2));
        // Stopped after the point loads, so only the send request meets the missing server.
        servers.stop();

        activity.findViewById(R.id.send).performClick();
        Device.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // The failure gives a network_problems toast and brings back the send button for another
        // try.
        assertEquals(Device.application().getString(R.string.network_problems), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send).getVisibility());

        // A server that answers with an error: the comment stays, with no thanks.
        final List<String> titles = refusingServer();
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.comment)).setText("Still works");
        activity.findViewById(R.id.send).performClick();
        Device.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Still works", ((EditText) activity.findViewById(R.id.comment)).getText().toString());
        // The untitled point sends its title as an empty value.
        assertEquals(Arrays.asList(""), titles);

        // The user leaves before the answer comes, which then reaches the screen's thread.
        server.stop(0);
        // The latch holds the server's answer until the activity has been left with back.
        final CountDownLatch left = new CountDownLatch(1);
        server = TestServer.start(exchange -> {
            TestServer.await(left);
            TestServer.answer(exchange, 500, "{}");
        });
        activity.findViewById(R.id.send).performClick();
        device.back();
        left.countDown();
        // Polls up to 500 × 20 ms = 10 s until the late answer posts work to the main looper.
        // Device.idle then runs that work, and the test passes if it does not throw.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        Device.idle();
    }

    @Test
    public void theComposerShowsOnlyForANewComment() throws Exception {
        final Intent intent = point(openList(), 0);
        // Only is_new is removed from the intent the list produced, so its absence alone hides
        // comment_composer.
        intent.removeExtra("is_new");
        assertEquals(View.GONE, openPoint(intent).findViewById(R.id.comment_composer).getVisibility());
    }

    @Test
    public void theFooterAddsAHotspotNamedAfterTheWifi() throws Exception {
        final Activity activity = openList();
        final AlertDialog dialog = newHotspot(activity);
        // The dialog titles the new hotspot with the connected SSID in quotes.
        assertEquals("\"CafeNet\"", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        final Switch required = (Switch) dialog.findViewById(R.id.required);
        final EditText password = (EditText) dialog.findViewById(R.id.pass);
        // Checking required disables the password field, and unchecking enables it again.
        required.setChecked(true);
        assertFalse(password.isEnabled());
        required.setChecked(false);
        assertTrue(password.isEnabled());
        password.setText("secret");

        ok(dialog, DialogInterface.BUTTON_POSITIVE);
        // waitUntil returns whether its condition came true; here a different dialog, the thanks,
        // must replace the form.
        assertTrue(Device.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog));
        final AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Device.application().getString(R.string.say_thank_you), shadowOf(thanks).getMessage().toString());
        // Accepting the new hotspot has already started a service before the thanks are dismissed.
        assertTrue(shadowOf(activity).getNextStartedService() != null);
        ok(thanks, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHotspotTheServerDoesNotTakeShowsANetworkProblemInsteadOfThanks() throws Exception {
        // Off WiFi, the new hotspot has no name.
        shadowOf((ConnectivityManager) Device.application().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        final Activity activity = openList();
        // Stopping the servers after the list has loaded makes only the hotspot request fail.
        servers.stop();
        AlertDialog dialog = newHotspot(activity);
        ok(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Device.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(Device.application().getString(R.string.network_problems), ShadowToast.getTextOfLatestToast());
        // The form stays the latest dialog, so no thank-you dialog followed.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        final List<String> titles = refusingServer();
        ShadowToast.reset();
        dialog = newHotspot(activity);
        ok(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Device.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        // Off WiFi, the request carries an empty title.
        assertEquals(Arrays.asList(""), titles);
    }

    @Test
    public void aHotspotSentBeforeLeavingTheListStillStartsTheUpdate() throws Exception {
        servers.stop();
        final CountDownLatch left = new CountDownLatch(1);
        // The server answers success only after the latch opens, which happens once the list
        // activity is destroyed.
        server = TestServer.start(exchange -> {
            TestServer.await(left);
            TestServer.answer(exchange, 200, "{\"status\":\"success\"}");
        });
        final ActivityController<PlaceListActivity> controller = Robolectric.buildActivity(PlaceListActivity.class, listIntent()).setup();
        ok(newHotspot(loaded(controller.get())), DialogInterface.BUTTON_POSITIVE);
        controller.pause().stop().destroy();
        left.countDown();

        // The started service is checked on the application rather than on the destroyed activity.
        assertTrue(Device.waitUntil(() -> shadowOf(Device.application()).getNextStartedService() != null));
    }
}
