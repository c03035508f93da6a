/*
 * Owns the ClusterManager that shows a list of points on the map, plus one selected point drawn
 * outside the clusters. init must run first to build the manager with a screen-sized clustering
 * algorithm, the custom renderer and the click listeners. reset drops the manager, and after that
 * draw, deselect, cluster and click leave it alone. select takes the point out of the manager and
 * adds a standalone marker with the selected icon, and deselect gives the item back, so the point
 * does not show twice.
 */
package com.zalmelix.wifimap.ui.map.components;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.domain.Point;
import com.zalmelix.wifimap.ui.map.clusterisation.ClusterManager;
import com.zalmelix.wifimap.ui.map.clusterisation.NonHierarchicalViewBasedAlgorithm;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class ItemsComponents {

    /**
     * Standalone marker for the selected point; it is null when nothing is selected.
     */
    private Marker selectedMarker;
    private Point selectedItem;
    private ClusterManager<Point> clusterManager;
    private Float previousClusteredZoom = null;

    public void init(@NonNull DisplayMetrics displayMetrics,
                     @NonNull Context context,
                     @NonNull GoogleMap map,
                     ClusterManager.OnClusterItemClickListener<Point> onClusterItemClickListener,
                     ClusterManager.OnClusterClickListener<Point> onClusterClickListener) {

        clusterManager = new ClusterManager<>(context, map);
        clusterManager.setAlgorithm(new NonHierarchicalViewBasedAlgorithm(context.getResources(),
                map.getMinZoomLevel(),
                map.getMaxZoomLevel(),
                displayMetrics.widthPixels,
                displayMetrics.heightPixels));
        clusterManager.setRenderer(new CustomClusterRenderer(context, map, clusterManager));
        clusterManager.setOnClusterItemClickListener(onClusterItemClickListener);
        clusterManager.setOnClusterClickListener(onClusterClickListener);
    }

    public void reset() {
        if (clusterManager != null) {
            clusterManager.setOnClusterClickListener(null);
            clusterManager.setOnClusterItemClickListener(null);
            clusterManager = null;
        }
    }

    public void draw(List<Point> points) {
        // Clearing first removes all earlier items and any selected marker, so the new list
        // replaces what was shown instead of adding to it.
        clear();
        if (points != null && !points.isEmpty() && clusterManager != null) {
            for (Point point : points) {
                clusterManager.addItem(point);
                clusterManager.cluster();
            }
        }
    }

    public void clear() {
        if (clusterManager != null) {
            clusterManager.clearItems();
        }
        if (selectedMarker != null) {
            selectedMarker.remove();
            selectedMarker = null;
        }
        // The selected item is dropped without being re-added, because clearItems has just emptied
        // the manager.
        selectedItem = null;
    }

    public void select(@NonNull GoogleMap map, Point point) {
        deselect();
        if (point != null && !point.equals(selectedItem)) {
            // Taking the point out of the manager stops it from also being drawn as a cluster item
            // under its selected marker.
            clusterManager.removeItem(point);
            selectedMarker = map.addMarker(createMarkerOptionsForItem(point));
            selectedItem = point;
            clusterManager.cluster();
        }
    }

    @NonNull
    private MarkerOptions createMarkerOptionsForItem(Point point) {
        return createMarkerOptionsForPoint(point);
    }

    @NonNull
    private MarkerOptions createMarkerOptionsForPoint(Point point) {
        // SELECTED_POINT is the last layer, with a z-index of 6/6 = 1, so the selected pin draws
        // above cluster pins at 5/6; flat(false) keeps it facing the camera, unlike the flat
        // cluster pins.
        return new MarkerOptions()
                .position(point.getPosition())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_point_selected))
                .flat(false)
                .anchor(0.5f, 1f)
                .zIndex(ZIndexes.SELECTED_POINT.getZIndex());
    }

    public void deselect() {
        if (clusterManager != null) {
            if (selectedItem != null) {
                clusterManager.addItem(selectedItem);
                selectedItem = null;
            }
            if (selectedMarker != null) {
                selectedMarker.remove();
                selectedMarker = null;
            }
        }
    }

    public void cluster(@NonNull GoogleMap googleMap) {
        if (clusterManager != null) {
            clusterManager.onCameraIdle();
            // Camera idle is always passed on first. A call at the zoom seen last also forces a
            // recluster, while a call at a new zoom only records that zoom: 12 then 12 reclusters,
            // but 12 then 13 just stores 13.
            if (previousClusteredZoom != null && previousClusteredZoom == googleMap.getCameraPosition().zoom) {
                clusterManager.cluster();
            } else {
                previousClusteredZoom = googleMap.getCameraPosition().zoom;
            }
        }
    }

    public void click(Marker marker) {
        if (clusterManager != null) {
            // Hands map marker clicks to the manager, which holds the listeners given to init.
            clusterManager.onMarkerClick(marker);
        }
    }

    public Marker getSelectedMarker() {
        return selectedMarker;
    }
}
