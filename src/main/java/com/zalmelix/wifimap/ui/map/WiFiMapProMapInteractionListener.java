/*
 * Callbacks the map screen sends to its host activity; emptyListener ignores all three, so a
 * listener can always be called without a null check.
 */
package com.zalmelix.wifimap.ui.map;

public interface WiFiMapProMapInteractionListener {

    /**
     * No-op listener used when no real listener is attached.
     */
    WiFiMapProMapInteractionListener emptyListener = new WiFiMapProMapInteractionListener() {

        @Override
        public void onPointMarkerClick(int id) {
        }

        @Override
        public void onMapClick() {
        }

        @Override
        public void onCameraMoved(double lat, double lng, double visibleRadius) {
        }
    };

    void onPointMarkerClick(int id);

    void onMapClick();

    void onCameraMoved(double lat, double lng, double visibleRadius);
}
