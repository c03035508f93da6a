/*
 * Turns each new set of clusters into map markers. onClustersChanged first removes every marker it
 * placed before, then adds one marker for each cluster that shouldRenderAsCluster accepts and one
 * marker per item for every other cluster. Each new marker is recorded in one of two maps, and
 * getCluster and getClusterItem read those maps to say which cluster or item a marker stands for.
 * The before-hooks receive the MarkerOptions while the marker does not yet exist, and the
 * after-hooks receive the live marker.
 */
package com.zalmelix.wifimap.ui.map.clusterisation;

import android.content.res.Resources;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Puts the clusters on the map: a marker for a cluster that renders as one, else a marker for
 * each of its items. Subclasses style the markers through the hooks.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    /**
     * With 4, a cluster of 3 points shows three item markers, and a cluster of 4 shows a single
     * cluster marker.
     */
    private static final int MIN_CLUSTER_SIZE = 4;

    private final GoogleMap map;
    /**
     * Each marker placed sits in exactly one of these two maps until the next onClustersChanged
     * clears both.
     */
    private final Map<Marker, Cluster<T>> markerToCluster = new HashMap<>();
    private final Map<Marker, T> markerToItem = new HashMap<>();

    public DefaultClusterRenderer(Resources resources, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /**
     * Markers are put in place at once; a subclass that answers true asks for animated moves,
     * which this renderer does not make.
     */
    public boolean shouldAnimate() {
        return true;
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }

    /**
     * Replaces the markers of the earlier clusters with these.
     */
    void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // Old markers leave the map before any new one is added, so no marker from a replaced
        // cluster set stays on screen.
        for (Marker marker : markerToCluster.keySet()) {
            marker.remove();
        }
        for (Marker marker : markerToItem.keySet()) {
            marker.remove();
        }
        markerToCluster.clear();
        markerToItem.clear();

        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                final MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, markerOptions);
                // The options are read when addMarker runs, so styling belongs in
                // onBeforeClusterRendered; onClusterRendered only sees the finished marker.
                final Marker marker = map.addMarker(markerOptions);
                markerToCluster.put(marker, cluster);
                onClusterRendered(cluster, marker);
            } else {
                for (T item : cluster.getItems()) {
                    final MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, markerOptions);
                    final Marker marker = map.addMarker(markerOptions);
                    markerToItem.put(marker, item);
                    onClusterItemRendered(item, marker);
                }
            }
        }
    }

    /**
     * Null for any marker that is not a cluster marker placed by the latest onClustersChanged,
     * item markers included.
     */
    Cluster<T> getCluster(Marker marker) {
        return markerToCluster.get(marker);
    }

    T getClusterItem(Marker marker) {
        return markerToItem.get(marker);
    }
}
