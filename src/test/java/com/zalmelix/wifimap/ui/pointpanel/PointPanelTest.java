/*
 * Tests the sliding point panel in two ways: through the whole app, and through its PointsAdapter
 * on a bare activity. The first test finds the quickest point's page and checks its share chooser.
 * It then turns the pager to move the selected marker, expands the panel into the list, and
 * follows the pro row to the store. The adapter tests pin down the row layout, with a pro row, a
 * rate row and blurring, and the rating bar's routing to mail or the store.
 */
package com.zalmelix.wifimap.ui.pointpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.domain.Point;
import com.zalmelix.wifimap.start.Device;
import com.zalmelix.wifimap.ui.ApplicationDataProvider;
import com.zalmelix.wifimap.ui.WiFiMapProApplication;
import com.google.android.gms.maps.model.Marker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PointPanelTest {
    private final Device device = new Device();

    private Activity openMap() throws Exception {
        device.installPlayServices();
        device.setLocationEnabled(true);
        device.setLocation(52.5219, 13.4132);
        return device.openMap(device.launch());
    }

    private static ApplicationDataProvider points() {
        return ((WiFiMapProApplication) Device.application()).getApplicationComponent().getApplicationDataProvider();
    }

    /**
     * Looks only among the pages the pager currently holds as children, matching by title text. It
     * throws so that a missing page fails the test with its title.
     */
    private static View page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((TextView) pager.getChildAt(i).findViewById(R.id.pointTitle)).getText().toString().equals(title)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    @Test
    public void thePanelSharesAPointOpensTheStoreAndTurnsPagesOnTheMap() throws Exception {
        final Activity activity = openMap();
        final ViewPager pager = activity.findViewById(R.id.view_pager);
        final Point quickest = points().getVisiblePointOnMapByPosition(0);

        final View page = page(pager, quickest.getTitle());
        // The distance line shows the point's time followed by " min".
        assertEquals(quickest.getTime() + " min", ((TextView) page.findViewById(R.id.pointDistance)).getText().toString());
        page.findViewById(R.id.pointShare).performClick();
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as its EXTRA_INTENT.
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is three lines: title, address and comments.
        assertEquals(quickest.getTitle() + "\n" + quickest.getAddress() + "\n" + quickest.getComments(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        pager.setCurrentItem(3);
        // The wait gives the page change time to move the selected marker.
        device.wait(Duration.ofMillis(500));
        Marker selected = null;
        for (Marker marker : Device.map(activity).getMarkers()) {
            // The icon is compared by resource id, unlike MapScreenTest, which compares by entry
            // name.
            if (marker.getIcon().resourceId == R.drawable.ic_marker_point_selected) {
                selected = marker;
            }
        }
        assertEquals(points().getVisiblePointOnMapByPosition(3).getPosition(), selected.getPosition());

        ((SlidingUpPanelLayout) activity.findViewById(R.id.sliding_up_panel_layout)).setPanelState(PanelState.EXPANDED);
        device.wait(Duration.ofSeconds(1));
        final ListView list = activity.findViewById(R.id.list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list opens at the selected point's row, past the pro version and rate rows.
        assertEquals(points().getVisiblePointOnMapByPosition(3).getTitle(),
                ((TextView) list.getChildAt(0).findViewById(R.id.pointTitle)).getText().toString());
        // Scrolling to the top puts the pro row at child 1, which matches the adapter layout
        // checked below.
        list.setSelection(0);
        device.wait(Duration.ofMillis(100));
        list.getChildAt(1).findViewById(R.id.pro_version_container).performClick();
        assertEquals("market://details?id=com.zalmelix.wifimap.pro", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theListHasTheProRowSecondTheRateRowAfterBlurCountPointsAndBlursWhatFollows() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Point> points = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            final Point point = new Point();
            point.setTitle("point " + i);
            points.add(point);
        }
        final PointPanelFragment.PointsAdapter adapter = new PointPanelFragment.PointsAdapter(activity, points);
        final ListView parent = new ListView(activity);

        // Six points plus the pro row and the rate row give 8 rows.
        assertEquals(8, adapter.getCount());
        final List<String> rows = new ArrayList<>();
        for (int row = 0; row < adapter.getCount(); row++) {
            final View view = adapter.getView(row, null, parent);
            // View type 0 is a point row, 2 is the pro row, and any other type is taken as the
            // rate row.
            if (adapter.getItemViewType(row) == 0) {
                final boolean blurred = view.findViewById(R.id.blur_view).getVisibility() == View.VISIBLE;
                rows.add(((TextView) view.findViewById(R.id.pointTitle)).getText() + (blurred ? " blurred" : ""));
            } else {
                rows.add(adapter.getItemViewType(row) == 2 ? "pro" : "rate");
            }
        }
        // The pro row follows the first point, the rate row follows the third, and every point
        // after the rate row is blurred.
        assertEquals(Arrays.asList("point 0", "pro", "point 1", "point 2", "rate",
                "point 3 blurred", "point 4 blurred", "point 5 blurred"), rows);

        // Fewer points than blur_count have no rate row, and no points no row.
        assertEquals(3, new PointPanelFragment.PointsAdapter(activity, points.subList(0, 2)).getCount());
        assertEquals(0, new PointPanelFragment.PointsAdapter(activity, points.subList(0, 0)).getCount());
    }

    @Test
    public void threeStarsOrFewerWriteToSupportAndMoreOpenTheStore() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Point> points = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            points.add(new Point());
        }
        final PointPanelFragment.PointsAdapter adapter = new PointPanelFragment.PointsAdapter(activity, points);
        // With four points the rows are point 0, pro, point 1, point 2 and then rate, so position
        // 4 is the rate row.
        final RatingBar rating = (RatingBar) adapter.getView(4, null, new ListView(activity)).findViewById(R.id.ratingBar);

        rating.setRating(3);
        final Intent mail = shadowOf(activity).getNextStartedActivity();
        // Three stars or fewer open mail to the support addresses.
        assertEquals("mailto:", mail.getDataString());
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.support_emails)),
                Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        rating.setRating(4);
        assertEquals("market://details?id=com.zalmelix.wifimap.pro", shadowOf(activity).getNextStartedActivity().getDataString());

        // A device with no e-mail app opens nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        rating.setRating(2);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
