/*
 * Titles the screen from the title extra, which is null when absent. It then adds PointFragment on
 * first creation only, because a recreated activity gets the fragment back from the fragment
 * manager.
 */
package com.zalmelix.wifimap.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows PointFragment for the hotspot of the extras id, title and is_new.
 */
public class PointActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PointFragment()).commit();
        }
    }
}
