/*
 * Draws the map's points as clusters: one point becomes a flat pin with the default point icon,
 * and a group of two or more becomes a pin whose bitmap is built from an inflated layout that
 * shows the group size. The constructor prepares one IconGenerator that onBeforeClusterRendered
 * reuses for every cluster icon. The marker-options hooks set icon, anchor and z-index before the
 * base renderer places each marker.
 */
package com.zalmelix.wifimap.ui.map.components;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.domain.Point;
import com.zalmelix.wifimap.ui.map.clusterisation.ClusterManager;
import com.zalmelix.wifimap.ui.map.clusterisation.DefaultClusterRenderer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.ui.IconGenerator;

class CustomClusterRenderer extends DefaultClusterRenderer<Point> {

    private final IconGenerator clusterIconGenerator;
    private final float density;

    CustomClusterRenderer(Context context, GoogleMap map, ClusterManager<Point> clusterManager) {
        super(context.getResources(), map, clusterManager);

        clusterIconGenerator = new IconGenerator(context);
        // The generator draws this inflated layout for each icon, and setBackground(null) below
        // clears its own background, so only the layout's drawing shows.
        clusterIconGenerator.setContentView(makeClusterView(LayoutInflater.from(context)));
        clusterIconGenerator.setTextAppearance(R.style.ClusterIcon_TextAppearance);
        clusterIconGenerator.setBackground(null);
        density = context.getResources().getDisplayMetrics().density;
    }

    @NonNull
    private View makeClusterView(LayoutInflater inflater) {
        return inflateLayout(inflater, R.layout.view_map_clustered_item);
    }

    @NonNull
    private View inflateLayout(LayoutInflater inflater, @LayoutRes int layoutId) {
        View view = inflater.inflate(layoutId, null);
        // IconGenerator looks up its text view by this id
        view.findViewById(R.id.cluster_text).setId(R.id.amu_text);
        return view;
    }

    @Override
    public boolean shouldAnimate() {
        return false;
    }

    @Override
    protected void onBeforeClusterItemRendered(Point point, MarkerOptions markerOptions) {
        markerOptions.position(point.getPosition());
        markerOptions.flat(true);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_point_default));
        markerOptions.zIndex(ZIndexes.POINT.getZIndex());
        // Anchor (0.5, 1) puts the bottom middle of the icon on the point's position, so the tip
        // of the pin marks the spot.
        markerOptions.anchor(0.5f, 1f);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<Point> cluster, MarkerOptions markerOptions) {
        markerOptions.flat(true);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterIconGenerator.makeIcon(createClusterText(cluster))));
        markerOptions.anchor(0.5f, 1f);
        // Cluster pins sit above single points: POINT_CLUSTER gives a z-index of 5/6, and POINT
        // gives 4/6.
        markerOptions.zIndex(ZIndexes.POINT_CLUSTER.getZIndex());
    }

    @Override
    protected void onClusterRendered(Cluster<Point> cluster, Marker marker) {
    };

    @Override
    protected void onClusterItemRendered(Point clusterItem, Marker marker) {
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        // A group of size 1 returns false here, so it is not shown as a badge reading 1.
        return cluster.getSize() > 1;
    }

    @NonNull
    private String createClusterText(Cluster<Point> cluster) {
        int clusterSize = cluster.getSize();
        // Caps the count at 100, so every size of 100 or more shows as "99+": 150 becomes 100 and
        // then "99+", while 42 stays "42".
        int clusterValue = Math.min(clusterSize, 100);
        String clusterValueText = String.valueOf(clusterValue == 100 ? "99+" : clusterValue);
        // Single digits get a space on each side, so 7 becomes " 7 ", three characters like "99+".
        if (clusterValueText.length() == 1){
            clusterValueText = " " + clusterValueText + " ";
        }
        return clusterValueText;
    }

}
