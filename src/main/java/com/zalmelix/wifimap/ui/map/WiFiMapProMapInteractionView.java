/*
 * Commands the host activity can send to the map fragment, which forwards each one to its
 * presenter.
 */
package com.zalmelix.wifimap.ui.map;

public interface WiFiMapProMapInteractionView {

    void updateMapPoints(boolean moveCameraToBound);

    void setMapSelectedPoint(int pointId);

    void setMapSelectedPoint();

    void setLocation(double latitude, double longitude, double accuracy);
}
