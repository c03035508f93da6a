/*
 * Shows place autocomplete suggestions from a loader together with bookmarked places, which are
 * stored as JSON under the "books" key of the default shared preferences. refresh() debounces
 * input through a Handler, and the posted runnable hands the latest input to the loader with id 0
 * and forces a load, whose result arrives in onLoadFinished. Every change goes through bind, which
 * merges suggestions, bookmarks and a header into one list sorted by row type that the inner
 * adapter reads. Tapping a row's bookmark icon moves the place between the two lists, and row taps
 * go to the host activity through Callback.
 */
package com.zalmelix.wifimap.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.io.PlaceAutocompleteLoader;
import com.zalmelix.wifimap.model.Place;
import com.zalmelix.wifimap.model.PlaceCollection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SuggestionFragment extends ListFragment implements LoaderManager.LoaderCallbacks<PlaceCollection>,
        View.OnClickListener {
    /**
     * Rows the adapter shows, rebuilt from scratch by every bind call; ListView positions index
     * into this list.
     */
    private final List<ViewEntry> mAllEntries = new ArrayList<>();

    /**
     * Bookmarked places, loaded from preferences in onViewCreated and written back in onDetach;
     * the only rows that survive a rebind.
     */
    private final List<PlaceInBookViewEntry> mBookEntries = new ArrayList<>();

    /**
     * Last loader result; null until the first load finishes, and then clicks and rebinds fall
     * back to no suggestions.
     */
    private PlaceCollection mCollection;
    private String mInput;
    private Adapter mAdapter;

    /**
     * Bound to the creating thread's looper, so a posted refresh runs after refresh() returns and
     * sees the mInput it set.
     */
    private final Handler mHandler = new Handler();
    /**
     * Starts as the no-op callback so events before onAttach go nowhere.
     */
    private Callback mCallback = sDummyCallback;
    /**
     * Drops any other pending copy of itself, then, only while the fragment is shown and attached,
     * passes mInput to loader 0 and forces a fetch.
     */
    private Runnable mRefresher = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            if (!isHidden() && !isDetached()) {
                Loader<PlaceCollection> loader = getLoaderManager().getLoader(0);
                if (loader != null) {
                    ((PlaceAutocompleteLoader) loader).refresh(mInput);
                    loader.forceLoad();
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement Callback.
        mCallback = (Callback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_suggestion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Id 0 must match the getLoader(0) lookup in mRefresher.
        getLoaderManager().initLoader(0, null, this);
        // The adapter must exist before bind, because bind notifies it.
        mAdapter = new Adapter();
        setListAdapter(mAdapter);

        // Defaults to "[]" so a first run parses to an empty array.
        String json = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("books", "[]");
        Place[] books = new Gson().fromJson(json, Place[].class);
        for (Place p : books) {
            mBookEntries.add(new PlaceInBookViewEntry(p.description, p.reference));
        }

        // Binds with no suggestions so saved bookmarks show before any load.
        bind(new Place[0]);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Loader<PlaceCollection> onCreateLoader(int id, Bundle args) {
        return new PlaceAutocompleteLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<PlaceCollection> loader, PlaceCollection collection) {
        mCollection = collection;
        bind(mCollection.places);
    }

    @Override
    public void onLoaderReset(Loader<PlaceCollection> loader) {

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Bookmark rows come after the suggestions and the header: their place is the entry's own.
        if (mAllEntries.get(position) instanceof PlaceInBookViewEntry) {
            PlaceInBookViewEntry entry = (PlaceInBookViewEntry) mAllEntries.get(position);
            Place p = new Place();
            p.description = entry.desc;
            p.reference = entry.ref;
            mCallback.onPlaceSelected(p);
        } else if (mCollection != null && mCollection.places != null) {
            // Suggestion rows sort first and keep their array order, so the list position is also
            // their index into places.
            mCallback.onPlaceSelected(mCollection.places[position]);
        }
    }

    @Override
    public void onClick(View v) {
        ViewEntry entry = (ViewEntry) v.getTag();
        // Entries do not override equals, so contains and remove compare identity; a bookmark
        // row's tag is the very object held in mBookEntries.
        if (mBookEntries.contains(entry)) {
            mBookEntries.remove(entry);
        } else {
            mAllEntries.remove(entry);
            PlaceViewEntry place = (PlaceViewEntry)entry;
            mBookEntries.add(new PlaceInBookViewEntry(place.desc, place.ref));
        }

        bind(mCollection != null ? mCollection.places : new Place[0]);
    }

    @Override
    public void onDetach() {
        // Rebuilds Place objects so Gson writes the same shape that onViewCreated reads back.
        int len = mBookEntries.size();
        Place[] places = new Place[len];
        for (int i = 0; i < len; i++) {
            Place p = new Place();
            p.description = mBookEntries.get(i).desc;
            p.reference = mBookEntries.get(i).ref;
            places[i] = p;
        }

        PreferenceManager.getDefaultSharedPreferences(getActivity()).
                edit().
                putString("books", new Gson().toJson(places)).apply();

        // Back to the no-op callback so late loads and clicks do not reach the detached activity.
        mCallback = sDummyCallback;
        super.onDetach();
    }

    /**
     * Adds suggestions in the given order, then, only when bookmarks exist, the bookmarks and one
     * header. The sort is stable and keys on type, so with places [A, B] and bookmarks [X] the
     * list A, B, X, Head becomes A, B, Head, X.
     */
    private void bind(Place[] places) {
        mAllEntries.clear();
        for (Place place : places) {
            mAllEntries.add(new PlaceViewEntry(place.description, place.reference));
        }

        if (mBookEntries.size() > 0) {
            mAllEntries.addAll(mBookEntries);
            mAllEntries.add(new HeadViewEntry());
        }

        Collections.sort(mAllEntries, new Comparator<ViewEntry>() {
            @Override
            public int compare(ViewEntry lhs, ViewEntry rhs) {
                return lhs.type - rhs.type;
            }
        });

        mAdapter.notifyDataSetChanged();
    }

    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAllEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return mAllEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover the type values 0 to 2 that getItemViewType returns.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            return mAllEntries.get(position).type;
        }

        @Override
        public boolean isEnabled(int position) {
            // The header never sets isEnable, so it stays false and that row cannot be tapped.
            return mAllEntries.get(position).isEnable;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            switch (getItemViewType(position)) {
                case ViewEntry.PLACE:
                    return getPlace(position, convertView, parent);
                case ViewEntry.HEAD:
                    return getHead(convertView, parent);
                case ViewEntry.PLACE_IN_BOOK:
                    return getBook(position, convertView, parent);
            }

            throw new IllegalArgumentException();
        }

        private View getHead(View convertView, ViewGroup parent) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.item_head, parent, false);
        }

        private View getPlace(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.item_place, parent, false);
                v.setTag(new ViewHolder(v));
            }

            ViewHolder h = (ViewHolder) v.getTag();
            PlaceViewEntry entry = (PlaceViewEntry) getItem(position);
            h.title.setText(entry.desc);
            // Tagging the icon with its entry lets onClick know which row was toggled.
            h.bookmark.setOnClickListener(SuggestionFragment.this);
            h.bookmark.setTag(entry);
            return v;
        }

        private View getBook(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.item_place, parent, false);
                v.setTag(new ViewHolder(v));
            }

            ViewHolder h = (ViewHolder) v.getTag();
            PlaceInBookViewEntry entry = (PlaceInBookViewEntry) getItem(position);
            h.title.setText(entry.desc);
            h.bookmark.setOnClickListener(SuggestionFragment.this);
            h.bookmark.setTag(entry);
            // Separate view types keep bookmark rows, with this icon, from being recycled as
            // suggestion rows.
            h.bookmark.setImageResource(R.drawable.ic_action_important);
            return v;
        }
    }

    /**
     * Caches a row's icon and title views in its tag so rebinding skips findViewById.
     */
    private static class ViewHolder {
        ImageView bookmark;
        TextView title;

        ViewHolder(View root) {
            bookmark = (ImageView) root.findViewById(R.id.change_bookmark);
            title = (TextView) root.findViewById(R.id.title);
        }
    }

    /**
     * type is both the adapter view type and the sort key, so these values fix the order:
     * suggestions, header, bookmarks.
     */
    private abstract class ViewEntry {
        static final int PLACE = 0;
        static final int HEAD = 1;
        static final int PLACE_IN_BOOK = 2;
        boolean isEnable;
        int type;

        ViewEntry(int type) {
            this.type = type;
        }
    }

    private class PlaceViewEntry extends ViewEntry {
        private final String desc;
        private final String ref;

        PlaceViewEntry(String desc, String ref) {
            super(PLACE);
            isEnable = true;
            this.desc = desc;
            this.ref = ref;
        }
    }

    private class PlaceInBookViewEntry extends ViewEntry {
        private final String desc;
        private final String ref;

        PlaceInBookViewEntry(String desc, String ref) {
            super(PLACE_IN_BOOK);
            isEnable = true;
            this.desc = desc;
            this.ref = ref;
        }
    }

    private class HeadViewEntry extends ViewEntry {
        HeadViewEntry() {
            super(HEAD);
        }
    }

    private static final Callback sDummyCallback = new Callback() {

        @Override
        public void onPlaceSelected(Place p) {
        }
    };

    interface Callback {
        public void onPlaceSelected(Place p);
    }

    /**
     * Each call cancels the pending refresh and schedules a new one, after 150 ms or at once when
     * forced; calls at 0, 100 and 200 ms without force give one load at 350 ms with the last
     * input.
     */
    public void refresh(String input, boolean force) {
        mHandler.removeCallbacks(mRefresher);
        mHandler.postDelayed(mRefresher, force ? 0 : 150);

        mInput = input;
    }
}
