/*
 * Narrows the distance-based clustering of its superclass to the clusters near the camera.
 * onCameraChange must be called with each new camera so that getClusters can measure distances
 * from its target; until the first call, every cluster is returned. Positions are projected to Web
 * Mercator tile units at the clamped zoom. They are then compared with the screen size in tiles,
 * which the constructor works out once.
 */
package com.zalmelix.wifimap.ui.map.clusterisation;

import android.content.res.Resources;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;

import java.util.HashSet;
import java.util.Set;

/**
 * Clusters by distance at the camera's zoom and keeps the clusters in view: the screen of
 * widthPx by heightPx around the camera's target, and as much again on each side, so that a short
 * pan shows no gap.
 */
public class NonHierarchicalViewBasedAlgorithm<T extends ClusterItem> extends NonHierarchicalDistanceBasedAlgorithm<T> {
    private final float minZoom;
    private final float maxZoom;
    /**
     * Screen size in 256 dp map tiles.
     */
    private final double widthInTiles;
    private final double heightInTiles;
    private CameraPosition cameraPosition;

    public NonHierarchicalViewBasedAlgorithm(Resources resources, float minZoom, float maxZoom, int widthPx, int heightPx) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        // With density 2 a tile is 512 px, so a screen 1080 px wide is about 2.11 tiles across.
        final double tileSize = 256 * resources.getDisplayMetrics().density;
        widthInTiles = widthPx / tileSize;
        heightInTiles = heightPx / tileSize;
    }

    public void onCameraChange(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        // Zoom 25 with a maxZoom of 21 is clustered as at 21, and the same clamped zoom sets the
        // tile scale below.
        final double clampedZoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        final Set<? extends Cluster<T>> clusters = super.getClusters(clampedZoom);
        if (cameraPosition == null) {
            return clusters;
        }
        // Mercator coordinates in tiles at this zoom.
        final double scale = Math.pow(2, clampedZoom);
        final double targetX = x(cameraPosition.target) * scale;
        final double targetY = y(cameraPosition.target) * scale;
        final Set<Cluster<T>> visible = new HashSet<>();
        for (Cluster<T> cluster : clusters) {
            final double dx = Math.abs(x(cluster.getPosition()) * scale - targetX);
            final double dy = Math.abs(y(cluster.getPosition()) * scale - targetY);
            // 1.5 screens is half a screen to the edge plus one more screen. Taking the shorter
            // way round, scale - dx, keeps clusters that lie just across the 180th meridian.
            if (Math.min(dx, scale - dx) <= 1.5 * widthInTiles && dy <= 1.5 * heightInTiles) {
                visible.add(cluster);
            }
        }
        return visible;
    }

    private static double x(LatLng position) {
        // Longitude -180..180 maps to 0..1 across the world, with 0° at 0.5.
        return position.longitude / 360 + 0.5;
    }

    private static double y(LatLng position) {
        final double sin = Math.sin(Math.toRadians(position.latitude));
        // Latitude 0 gives 0.5, and y falls toward 0 going north, because tile rows are counted
        // from the top.
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
