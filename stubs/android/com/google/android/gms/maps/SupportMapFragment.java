// Stand-in for Play services maps (needs the Play services app and a renderer): a support
// Fragment whose view is the stand-in MapView.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        return mapView;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Drops the callback if no view exists yet, where Play services' fragment calls it
                // once the map is ready.
                if (mapView != null) {
                    callback.onMapReady(mapView.getMap());
                }
            }
        });
    }
}
