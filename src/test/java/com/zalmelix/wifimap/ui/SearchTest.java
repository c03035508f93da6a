/*
 * Checks the place search: typed text loads suggestions from the stub servers, starring one keeps
 * it as a bookmark, and picking a row returns to the map centred on that place's points.
 * openSearch clicks the map's top bar and follows to the started search activity. pick clicks a
 * suggestion, waits for the search to finish and goes back to the map. rows flattens the
 * suggestion list, naming rows without a title view "head".
 */
package com.zalmelix.wifimap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.io.PlaceAutocompleteLoader;
import com.zalmelix.wifimap.start.Device;
import com.zalmelix.wifimap.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import servers.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final Device device = new Device();
    private StubServers servers;

    @Before
    public void startServers() throws Exception {
        servers = StubServers.start("stubs/servers");
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    private static ListView list(Activity search) {
        return ((ListFragment) Device.fragment(search, R.id.suggestion_fragment)).getListView();
    }

    private static List<String> rows(ListView list) {
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.title);
            // A row lacking R.id.title is the header that separates the bookmarks from the
            // results.
            rows.add(title == null ? "head" : title.getText().toString());
        }
        return rows;
    }

    private Activity openSearch(Activity map) {
        map.findViewById(R.id.topLayout).performClick();
        Device.idle();
        return device.follow(map);
    }

    private Activity pick(Activity search, int row) throws Exception {
        final ListView list = list(search);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The search finishes itself on a pick; back then returns the activity below it.
        Device.waitUntil(search::isFinishing);
        return device.back();
    }

    @Test
    public void typedTextGivesPlacesAStarKeepsOneAndAPickedPlaceReloadsTheMapThere() throws Exception {
        // Play services and an enabled location at the fixed position let the map open there
        // before searching.
        device.installPlayServices();
        device.setLocationEnabled(true);
        device.setLocation(52.5219, 13.4132);
        final Activity map = device.openMap(device.launch());

        Activity search = openSearch(map);
        ((EditText) search.findViewById(R.id.search_text)).setText("pari");
        // Waits 200 ms through Device before polling for suggestions.
        device.wait(Duration.ofMillis(200));
        Device.waitUntil(() -> list(search).getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("Paris, Louvre, France", "Paris, Tour Eiffel, France"), rows(list(search)));

        // Starring the second result adds a header and that place under it, after the results.
        list(search).getAdapter().getView(1, null, list(search)).findViewById(R.id.change_bookmark).performClick();
        assertEquals(Arrays.asList("Paris, Louvre, France", "Paris, Tour Eiffel, France", "head", "Paris, Tour Eiffel, France"),
                rows(list(search)));

        final Activity back = pick(search, 0);
        assertTrue(back instanceof MainActivity);
        // Waiting on the first visible point's title shows that the map has reloaded around the
        // picked place.
        Device.waitUntil(() -> "Louvre Pyramid".equals(firstPointTitle()));
        assertShownAndSelected(back, "Louvre Pyramid");

        // The bookmark is kept: with no text it is all that shows, and picking it returns its place.
        final Activity again = openSearch(back);
        // With the text empty, only the header and the stored bookmark are listed, so the bookmark
        // is row 1.
        assertEquals(Arrays.asList("head", "Paris, Tour Eiffel, France"), rows(list(again)));
        pick(again, 1);
        Device.waitUntil(() -> "Eiffel Tower".equals(firstPointTitle()));
        assertShownAndSelected(back, "Eiffel Tower");
    }

    /**
     * Reads the point at index 0 of those the application's data provider lists as visible on the
     * map.
     */
    private static com.zalmelix.wifimap.domain.Point firstPoint() {
        return ((WiFiMapProApplication) Device.application()).getApplicationComponent().getApplicationDataProvider()
                .getVisiblePointOnMapByPosition(0);
    }

    private static String firstPointTitle() {
        return firstPoint().getTitle();
    }

    /** The camera went to the picked place's points; the quickest is selected and its page shown. */
    private void assertShownAndSelected(Activity map, String title) throws Exception {
        // The one-second wait lets the camera move end before the point's position is checked
        // against the screen.
        device.wait(Duration.ofSeconds(1));
        assertTrue(Device.onScreen(map, firstPoint().getPosition()));
        assertEquals(PanelState.ANCHORED, ((SlidingUpPanelLayout) map.findViewById(R.id.sliding_up_panel_layout)).getPanelState());
        assertTrue(Device.texts(map.getWindow().getDecorView()).contains(title));
    }

    @Test
    public void noInputOrAFailedRequestGivesNoPlaces() {
        final PlaceAutocompleteLoader loader = new PlaceAutocompleteLoader(Device.application());
        loader.refresh("");
        // Empty input yields an empty places array rather than null.
        assertEquals(0, loader.loadInBackground().places.length);

        loader.refresh("roma");
        assertEquals(2, loader.loadInBackground().places.length);
        // refresh is not called again, so the third load repeats "roma" with the server down and
        // must return an empty array instead of failing.
        servers.stop();
        assertEquals(0, loader.loadInBackground().places.length);
    }
}
