/*
 * Each text change refreshes the suggestion fragment with the new text, and a picked place starts
 * an asynchronous details request. Its callback runs on an OkHttp thread. A good response sets
 * RESULT_OK and finishes the activity; a failed call or status shows a toast through the main
 * thread.
 */
package com.zalmelix.wifimap.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.zalmelix.wifimap.Constants;
import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.model.Place;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * The search screen: suggestions for the typed text; a picked place finishes with its "lat" and
 * "lng".
 */
public class SearchActivity extends AppCompatActivity implements SuggestionFragment.Callback, TextWatcher {
    /**
     * One client for the activity, shared by every details request.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ((EditText) findViewById(R.id.search_text)).addTextChangedListener(this);
    }

    /**
     * Fires on every edit, deletions included. The layout must hold suggestion_fragment, or the
     * lookup gives null and the refresh call throws.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ((SuggestionFragment) getSupportFragmentManager().findFragmentById(R.id.suggestion_fragment)).refresh(s.toString(), false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onPlaceSelected(Place p) {
        final String url = Constants.PLACES_URI.buildUpon().appendPath("details")
                .appendQueryParameter("reference", p.reference).build().toString();
        // enqueue returns at once; picking again before the reply sends a second request.
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                showNetworkProblems();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Closed to release the connection, as the body is never read on this path.
                    response.body().close();
                    showNetworkProblems();
                    return;
                }
                // Expects a top-level object such as {"lat": 55.7, "lng": 37.6}, which becomes the
                // extras lat 55.7 and lng 37.6.
                final JsonObject location = JsonParser.parseString(response.body().string()).getAsJsonObject();
                setResult(RESULT_OK, new Intent()
                        .putExtra("lat", location.get("lat").getAsDouble())
                        .putExtra("lng", location.get("lng").getAsDouble()));
                finish();
            }
        });
    }

    /**
     * Callbacks arrive off the main thread, so the toast is posted to the main thread.
     */
    private void showNetworkProblems() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SearchActivity.this, R.string.network_problems, Toast.LENGTH_LONG).show();
            }
        });
    }
}
