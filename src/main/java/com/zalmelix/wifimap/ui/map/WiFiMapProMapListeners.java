/*
 * Gathers the map, camera, marker and cluster callbacks the fragment implements, so one instance
 * can be registered as each of them; the cluster listeners come from the app's own ClusterManager.
 */
package com.zalmelix.wifimap.ui.map;

import com.zalmelix.wifimap.domain.Point;
import com.zalmelix.wifimap.ui.map.clusterisation.ClusterManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

interface WiFiMapProMapListeners extends OnMapReadyCallback,
GoogleMap.OnCameraMoveListener,
GoogleMap.OnCameraIdleListener,
GoogleMap.OnCameraMoveStartedListener,
GoogleMap.OnMapClickListener,
GoogleMap.OnMarkerClickListener,
ClusterManager.OnClusterClickListener<Point>,
ClusterManager.OnClusterItemClickListener<Point> {
}
