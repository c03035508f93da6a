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
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.service.UpdateService;
import com.zalmelix.wifimap.start.Device;
import com.zalmelix.wifimap.ui.main.MainActivity;

import org.jraf.android.backport.switchwidget.Switch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import servers.StubServers;

/** The nearby list, the new hotspot dialog and the point details with comments. */
@RunWith(RobolectricTestRunner.class)
public class NearbyHotspotsTest {
    private final Device device = new Device();
    private StubServers servers;

    @Before
    public void startServers() throws Exception {
        servers = StubServers.start("stubs/servers");
        device.connectWifi("CafeNet");
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    private Activity openList() throws Exception {
        final Location ll = new Location("");
        ll.setLatitude(52.5219);
        ll.setLongitude(13.4132);
        final Activity activity = device.start(new Intent(Device.application(), PlaceListActivity.class).putExtra("ll", ll));
        Device.waitUntil(() -> list(activity).getCount() > 1);
        return activity;
    }

    private static ListView list(Activity activity) {
        return ((ListFragment) Device.fragment(activity, android.R.id.content)).getListView();
    }

    private Activity openPoint(Intent intent) throws Exception {
        final Activity activity = device.start(intent);
        Device.waitUntil(() -> ((TextView) activity.findViewById(R.id.place_head)).getText().length() > 0);
        return activity;
    }

    private static Intent point(Activity list, int row) {
        list(list).performItemClick(null, row, row);
        return shadowOf(list).getNextStartedActivity();
    }

    private static void ok(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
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
        assertEquals(Arrays.asList("Alexa Free WiFi: 0 m, Grunerstrasse 20, Berlin", "G: 30 m, Grunerstrasse 20, Berlin",
                ": 58 m, Grunerstrasse 22, Berlin", "Alexanderplatz Station: 142 m, Alexanderplatz 1, Berlin"), rows);
        assertEquals(R.id.new_place, list.getAdapter().getView(list.getCount() - 1, null, list).getId());

        final Intent intent = point(activity, 0);
        assertEquals(PointActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Alexa Free WiFi", intent.getStringExtra("title"));
        assertTrue(intent.hasExtra("is_new"));
        // The footer opens no point.
        assertNull(point(activity, list.getCount() - 1));
    }

    @Test
    public void aSentCommentIsThankedThenTheUpdateServiceAndTheMapFollow() throws Exception {
        final Activity list = openList();
        final Activity activity = openPoint(point(list, 0));
        assertEquals("Alexa Free WiFi", activity.getTitle());
        assertEquals("Grunerstrasse 20, Berlin", ((TextView) activity.findViewById(R.id.place_head)).getText().toString());
        final ListView comments = activity.findViewById(android.R.id.list);
        assertEquals(2, comments.getCount());
        assertEquals("Password on the receipt", comments.getAdapter().getItem(1));

        ((EditText) activity.findViewById(R.id.comment)).setText("Still works");
        activity.findViewById(R.id.send).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send_progress).getVisibility());
        Device.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        ok(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(UpdateService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheServerDownTheSendButtonComesBackWithANetworkProblem() throws Exception {
        final Activity activity = openPoint(point(openList(), 0));
        servers.stop();

        activity.findViewById(R.id.send).performClick();
        Device.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(Device.application().getString(R.string.network_problems), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send).getVisibility());
    }

    @Test
    public void theComposerShowsOnlyForANewComment() throws Exception {
        final Intent intent = point(openList(), 0);
        intent.removeExtra("is_new");
        assertEquals(View.GONE, openPoint(intent).findViewById(R.id.comment_composer).getVisibility());
    }

    @Test
    public void theFooterAddsAHotspotNamedAfterTheWifi() throws Exception {
        final Activity activity = openList();
        final ListView list = list(activity);
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();

        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\"CafeNet\"", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        final Switch required = (Switch) dialog.findViewById(R.id.required);
        final EditText password = (EditText) dialog.findViewById(R.id.pass);
        required.setChecked(true);
        assertFalse(password.isEnabled());
        required.setChecked(false);
        assertTrue(password.isEnabled());
        password.setText("secret");

        ok(dialog, DialogInterface.BUTTON_POSITIVE);
        final AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Device.application().getString(R.string.say_thank_you), shadowOf(thanks).getMessage().toString());
        assertTrue(Device.waitUntil(() -> shadowOf(activity).getNextStartedService() != null));
        ok(thanks, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
