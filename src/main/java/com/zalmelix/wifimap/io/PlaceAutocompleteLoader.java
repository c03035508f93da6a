/*
 * Background loader for place suggestions: refresh stores the typed text, and loadInBackground
 * builds the autocomplete URL from it. It then sends a blocking OkHttp request on the loader's
 * worker thread and parses the body with Gson.
 */
package com.zalmelix.wifimap.io;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.zalmelix.wifimap.Constants;
import com.zalmelix.wifimap.model.PlaceCollection;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Loads the places service's suggestions for the last input given to refresh. No input, or a
 * failed request, gives an empty collection.
 */
public class PlaceAutocompleteLoader extends AsyncTaskLoader<PlaceCollection> {
    /**
     * One client kept for the loader's whole life, so every load shares its connection pool.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private String mInput;

    public PlaceAutocompleteLoader(Context context) {
        super(context);
    }

    /**
     * Only stores the text; the caller still has to start a load before it is used.
     */
    public void refresh(String input) {
        mInput = input;
    }

    @Override
    public PlaceCollection loadInBackground() {
        // Read once, so a refresh during the request cannot change the text between the emptiness
        // check and the URL.
        final String input = mInput;
        if (!TextUtils.isEmpty(input)) {
            final String url = Constants.PLACES_URI.buildUpon().appendPath("autocomplete")
                    .appendQueryParameter("input", input).build().toString();
            try {
                final Response response = mClient.newCall(new Request.Builder().url(url).build()).execute();
                if (response.isSuccessful()) {
                    final PlaceCollection collection = new Gson().fromJson(response.body().string(), PlaceCollection.class);
                    // A body that parses to nothing, or that sets places to null, falls through to
                    // the empty collection.
                    if (collection != null && collection.places != null) {
                        return collection;
                    }
                } else {
                    // Closed on a failed status to release the connection; string() above closes
                    // the body itself.
                    response.body().close();
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
        }
        return new PlaceCollection();
    }
}
