/*
 * Turns items into map markers through a pluggable algorithm and renderer. setAlgorithm and
 * setRenderer must be called before items are added, clustered or clicked, because every such call
 * goes straight to them. cluster reads the camera and records its zoom. It then lets the algorithm
 * see the camera and hands the renderer the clusters for that zoom.
 */
package com.zalmelix.wifimap.ui.map.clusterisation;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Groups the items with its algorithm at the camera's zoom, has its renderer put them on the map,
 * and passes a click on one of those markers to the cluster or item listener.
 */
public class ClusterManager<T extends ClusterItem> {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap map;
    private NonHierarchicalViewBasedAlgorithm<T> algorithm;
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;
    /**
     * Zoom of the last cluster call; null until the first one.
     */
    private Float clusteredZoom = null;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    public void setAlgorithm(NonHierarchicalViewBasedAlgorithm<T> algorithm) {
        this.algorithm = algorithm;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    public void addItem(T item) {
        algorithm.addItem(item);
    }

    public void removeItem(T item) {
        algorithm.removeItem(item);
    }

    public void clearItems() {
        algorithm.clearItems();
    }

    public void cluster() {
        final CameraPosition cameraPosition = map.getCameraPosition();
        clusteredZoom = cameraPosition.zoom;
        // The algorithm sees the new camera before getClusters, so the clusters match this view.
        algorithm.onCameraChange(cameraPosition);
        renderer.onClustersChanged(algorithm.getClusters(cameraPosition.zoom));
    }

    /**
     * Clusters again only when the zoom has changed since the last clustering.
     */
    public void onCameraIdle() {
        // The Float is unboxed for !=, so the zooms compare by value: an idle at 12.0 after
        // clustering at 12.0 skips, and an idle at 13.5 reclusters.
        if (clusteredZoom == null || clusteredZoom != map.getCameraPosition().zoom) {
            cluster();
        }
    }

    /**
     * True when the marker shows a cluster or an item whose listener took the click.
     */
    public boolean onMarkerClick(Marker marker) {
        final Cluster<T> cluster = renderer.getCluster(marker);
        // A cluster marker never reaches the item listener, even when the cluster listener is
        // absent or declines.
        if (cluster != null) {
            return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
        }
        final T item = renderer.getClusterItem(marker);
        // A marker the renderer knows neither as a cluster nor as an item gives false.
        return item != null && onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
    }
}
