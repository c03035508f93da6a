/*
 * Adds a PlaceListFragment to the content view on first creation only; after recreation the
 * fragment manager restores the one already added.
 */
package com.zalmelix.wifimap.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Example host of PlaceListFragment: the hotspots near the Location of the extra "ll".
 */
public class PlaceListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PlaceListFragment()).commit();
        }
    }
}
