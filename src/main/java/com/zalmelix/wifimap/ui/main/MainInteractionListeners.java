/*
 * Combines the map and point-panel listener contracts into one type, which MainActivity
 * implements.
 */
package com.zalmelix.wifimap.ui.main;

import com.zalmelix.wifimap.ui.map.WiFiMapProMapInteractionListener;
import com.zalmelix.wifimap.ui.pointpanel.PointPanelInteractionListener;

public interface MainInteractionListeners extends WiFiMapProMapInteractionListener, PointPanelInteractionListener{
}
