/*
 * Shows one stored point's address and comments, loaded by id from the content provider. When the
 * activity was started with "is_new", it also lets the user send a comment for that point. The
 * load fills mPoint, which onSend needs; onSend posts a create request asynchronously with this
 * fragment as the OkHttp Callback. onFailure and onResponse return to the main thread through
 * mHandler to restore the send button. A successful send clears the text and shows a thanks dialog
 * whose OK starts UpdateService and returns to MainActivity.
 */
package com.zalmelix.wifimap.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelix.wifimap.Constants;
import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.model.Point;
import com.zalmelix.wifimap.provider.WifiMapContract;
import com.zalmelix.wifimap.service.UpdateService;
import com.zalmelix.wifimap.ui.main.MainActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class PointFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, Callback {

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler();
    private TextView mHead;
    private ArrayAdapter<String> mAdapter;
    private EditText mComment;
    private View mSend;
    private View mSendProgress;
    /**
     * Null until the first row loads; onSend does nothing while it is null.
     */
    private Point mPoint;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_point, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHead = (TextView) view.findViewById(R.id.place_head);
        // Only the key's presence counts; PlaceListFragment puts it with the value true.
        if (!getActivity().getIntent().hasExtra("is_new")) {
            view.findViewById(R.id.comment_composer).setVisibility(View.GONE);
        }
        mSend = view.findViewById(R.id.send);
        mSendProgress = view.findViewById(R.id.send_progress);
        mComment = (EditText) view.findViewById(R.id.comment);
        // Empty until the load finishes, then replaced by an adapter holding the comments.
        mAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_comment, new String[]{});
        setListAdapter(mAdapter);
        mSend.setOnClickListener(this);
        getLoaderManager().initLoader(0, getActivity().getIntent().getExtras(), this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The id is appended as the last path segment, so id 7 gives CONTENT_URI/7; a missing "id"
        // gives -1.
        Uri uri = ContentUris.appendId(WifiMapContract.Point.CONTENT_URI.buildUpon(), bundle.getLong("id", -1)).build();
        return new CursorLoader(getActivity(), uri, Query.PROJECTION, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only the first row is used; an empty cursor leaves the screen as it was and mPoint null.
        if (cursor.moveToFirst()) {
            mHead.setText(cursor.getString(Query.ADDRESS));
            String comments = cursor.getString(Query.COMMENT);
            // ZCOMMENT holds comments joined with "\n\n" by UpdateService, so "Open\n\nAsk staff"
            // lists two entries.
            final String[] commentList = comments.split("\n\n");
            mAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_comment, commentList);
            setListAdapter(mAdapter);
            // The row's lat, lng, address, id, title and raw comment text go into Point, with -1
            // for the other three arguments.
            mPoint = new Point(-1, -1,
                    cursor.getDouble(Query.LAT), cursor.getDouble(Query.LNG),
                    cursor.getString(Query.ADDRESS), cursor.getLong(Query._ID),
                    cursor.getString(Query.TITLE), cursor.getString(Query.COMMENT),
                    -1);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    @Override
    public void onClick(View v) {
        onSend(mComment.getText().toString());
    }

    private void onSend(String comment) {
        if (mPoint != null) {
            // The progress view replaces the button until a callback swaps them back.
            mSendProgress.setVisibility(View.VISIBLE);
            mSend.setVisibility(View.INVISIBLE);
            // String.valueOf turns a null address into the text "null"; an untitled point sends
            // an empty title.
            final Uri uri = Constants.BASE_COLLECTION_URI.buildUpon()
                    .appendQueryParameter("act", "create")
                    .appendQueryParameter("lat", String.valueOf(mPoint.lat))
                    .appendQueryParameter("lng", String.valueOf(mPoint.lng))
                    .appendQueryParameter("address", String.valueOf(mPoint.address))
                    .appendQueryParameter("title", mPoint.title != null ? mPoint.title : "")
                    .appendQueryParameter("comment", comment)
                    .build();
            final Request request = new Request.Builder().url(uri.toString()).build();
            // This fragment is the Callback, so the reply arrives in onFailure or onResponse
            // below, on an OkHttp thread.
            mClient.newCall(request).enqueue(this);
        }
    }

    @Override
    public void onFailure(Request request, IOException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(this);
                // The user may have left the screen before the answer came.
                if (!isAdded()) {
                    return;
                }
                // The typed comment stays in the field, ready to send again.
                mSend.setVisibility(View.VISIBLE);
                mSendProgress.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.network_problems), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // OkHttp reports any received response here, whatever its HTTP status: an error status
        // is a failure, so the comment stays for another try.
        response.body().close();
        if (!response.isSuccessful()) {
            // Reuses the failure path with a null exception.
            onFailure(response.request(), null);
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(this);
                if (!isAdded()) {
                    return;
                }
                mSend.setVisibility(View.VISIBLE);
                mSendProgress.setVisibility(View.GONE);
                // The field is cleared only after a successful send.
                mComment.setText(null);
                showThanksDialog();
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
                        // Started without "now", so UpdateService takes its preference path and
                        // skips the download if the next run is not yet due.
                        getActivity().startService(new Intent(getActivity(), UpdateService.class));
                        final Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivity(intent);
                    }
                })
                .create();
        d.show();
    }

    /**
     * These indices follow PROJECTION's order, which differs from PlaceListFragment's Query;
     * change both together.
     */
    interface Query {
        String[] PROJECTION = {
                "_id",
                "ZADDRESS",
                "ZLAT",
                "ZLON",
                "ZCOMMENT",
                "ZTITLE",
        };

        int _ID = 0;
        int ADDRESS = 1;
        int LAT = 2;
        int LNG = 3;
        int COMMENT = 4;
        int TITLE = 5;
    }
}
