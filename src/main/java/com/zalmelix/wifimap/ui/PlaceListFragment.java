/*
 * Lists stored hotspot points near the location in the activity's "ll" extra and lets the user add
 * a new place from a footer row. onActivityCreated records the current Wi-Fi SSID, if any, and
 * starts the cursor loader; onLoadFinished hands the cursor to Adapter and re-adds the footer.
 * Tapping a row opens PointActivity. The footer's button opens a dialog whose text onSend posts as
 * a create request; on success UpdateService is started and a thanks dialog leads back to
 * MainActivity. OkHttp callbacks reach the UI through mHandler.
 */
package com.zalmelix.wifimap.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelix.wifimap.Constants;
import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.provider.WifiMapContract;
import com.zalmelix.wifimap.service.UpdateService;
import com.zalmelix.wifimap.ui.main.MainActivity;
import com.zalmelix.wifimap.view.NewPlaceView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class PlaceListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener {
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Created with the fragment, so it posts to the looper of the thread that built it; OkHttp
     * callbacks use it to get back to the UI.
     */
    private final Handler mHandler = new Handler();
    /**
     * Set in onCreateLoader from the "ll" extra and reused by onSend for the new place's
     * coordinates.
     */
    private Location mCurrentLocation;
    /**
     * Stays null when Wi-Fi is not connected or the SSID is empty; onSend then sends an empty
     * title.
     */
    private String mConnectionName;
    private View mFooter;
    private Adapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_place_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated against the list view for its layout params but not attached; onLoadFinished
        // adds it.
        mFooter = LayoutInflater.from(getActivity()).inflate(R.layout.item_new_place, getListView(), false);
        mFooter.findViewById(R.id.new_place).setOnClickListener(this);
        mAdapter = new Adapter(getActivity());
        setListAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network is checked, so any other connection leaves mConnectionName null.
        final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.isConnected()) {
            final WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                mConnectionName = connectionInfo.getSSID();
            }
        }
        // The activity's extras become the loader bundle, so they must carry "ll" for
        // onCreateLoader.
        getLoaderManager().initLoader(0, getActivity().getIntent().getExtras(), this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        mCurrentLocation = bundle.getParcelable("ll");

        // No selection string is given; the latitude, longitude and 150 go in as selection
        // arguments, and the projection asks for the "dist" column that Adapter shows.
        return new CursorLoader(getActivity(), WifiMapContract.Point.CONTENT_URI, Query.PROJECTION, null,
                new String[]{String.valueOf(mCurrentLocation.getLatitude()),
                        String.valueOf(mCurrentLocation.getLongitude()),
                        String.valueOf(150f)}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> placeCollectionLoader, Cursor data) {
        mAdapter.swapCursor(data);
        // A reload after a data change keeps the one footer.
        getListView().removeFooterView(mFooter);
        getListView().addFooterView(mFooter, null, false);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> placeCollectionLoader) {
        mAdapter.swapCursor(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The footer sits at position getCount(), so only real rows pass. The id argument is the
        // position, because Adapter.getItemId returns it, so the row id is read from the cursor
        // instead.
        if (position < mAdapter.getCount()) {
            final Intent intent = new Intent(getActivity(), PointActivity.class);
            final Cursor c = (Cursor) mAdapter.getItem(position);
            intent.putExtra("id", c.getLong(Query._ID));
            intent.putExtra("title", c.getString(Query.TITLE));
            // PointFragment shows its comment composer only when "is_new" is present.
            intent.putExtra("is_new", true);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The OK handler reads the R.id.pass field inside the NewPlaceView and sends its text as
        // the comment; the view gets the SSID, which may be null.
        final AlertDialog d = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.new_place)
                .setView(new NewPlaceView(getActivity(), mConnectionName))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final AlertDialog d = (AlertDialog) dialog;
                        onSend(((EditText) d.findViewById(R.id.pass)).getText().toString());
                    }
                }).create();
        d.show();
    }

    /**
     * Sends a GET to the collection URI with act=create, the current location, the SSID or an
     * empty title, and the comment. It relies on mCurrentLocation, which the loader set.
     */
    private void onSend(String comment) {
        final Uri uri = Constants.BASE_COLLECTION_URI.buildUpon()
                .appendQueryParameter("act", "create")
                .appendQueryParameter("lat", String.valueOf(mCurrentLocation.getLatitude()))
                .appendQueryParameter("lng", String.valueOf(mCurrentLocation.getLongitude()))
                .appendQueryParameter("title", mConnectionName != null ? mConnectionName : "")
                .appendQueryParameter("comment", comment)
                .build();
        final Request request = new Request.Builder().url(uri.toString()).build();
        // The application context outlives the fragment, so the toast and the service start below
        // still work after the user leaves.
        final Context context = getActivity().getApplicationContext();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // OkHttp calls back on its own thread, so the toast is posted to the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.network_problems, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Only the status is used, so the body is closed at once to release the
                // connection.
                response.body().close();
                if (!response.isSuccessful()) {
                    // An error status shows the same network toast, passing a null exception.
                    onFailure(response.request(), null);
                    return;
                }
                // Started without "now", so UpdateService takes its preference path and skips the
                // download if the next run is not yet due.
                context.startService(new Intent(context, UpdateService.class));
                // The thanks follow the server's answer, if the user is still on the screen.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            showThanksDialog();
                        }
                    }
                });
            }
        });
    }

    private void showThanksDialog() {
        final AlertDialog d = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.hotspot_added)
                .setMessage(R.string.say_thank_you)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Intent intent = new Intent(getActivity(), MainActivity.class);
                        // CLEAR_TOP reuses an existing MainActivity in the task and finishes the
                        // activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivity(intent);
                    }
                })
                .create();
        d.show();
    }


    /**
     * Column indices follow PROJECTION's order; change both together.
     */
    interface Query {
        String[] PROJECTION = {
                "_id",
                "ZLAT",
                "ZLON",
                "ZTITLE",
                "ZADDRESS",
                "dist"
        };

        int _ID = 0;
        int LAT = 1;
        int LON = 2;
        int TITLE = 3;
        int ADDRESS = 4;
        int DISTANCE = 5;
    }

    /**
     * Caches the three views found once in newView; bindView reads them back from the view's tag.
     */
    private static class ViewHolder {
        ImageView actionStatus;
        TextView title;
        TextView summary;

        ViewHolder(View root) {
            actionStatus = (ImageView) root.findViewById(R.id.action_status);
            title = (TextView) root.findViewById(android.R.id.title);
            summary = (TextView) root.findViewById(android.R.id.summary);
        }
    }

    private class Adapter extends CursorAdapter {

        public Adapter(Context context) {
            // Starts with no cursor; the loader callbacks supply and clear it through swapCursor,
            // and the flag makes the adapter observe changes on the cursor it holds.
            super(context, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        }

        @Override
        public long getItemId(int position) {
            // The row position stands in as item id, which is why onListItemClick reads _ID from
            // the cursor.
            return position;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final View view = LayoutInflater.from(context).inflate(R.layout.item_nearby, parent, false);
            view.setTag(new ViewHolder(view));
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            final String title = cursor.getString(Query.TITLE);
            holder.title.setText(title);
            // Distance is read as an int, then the R.string.m text and the address follow: dist 42
            // with address "Main St" gives "42", that text, then ", Main St".
            holder.summary.setText(cursor.getInt(Query.DISTANCE) + view.getContext().getString(R.string.m) + ", " +
                    cursor.getString(Query.ADDRESS));
            // Every row gets the same open icon.
            holder.actionStatus.setImageResource(R.drawable.open);
        }
    }
}
