/*
 * Callback for a selected point id, plus a shared no-op listener that the fragment installs on
 * detach.
 */
package com.zalmelix.wifimap.ui.pointpanel;

public interface PointPanelInteractionListener {
    void onPointSelected(int id);

    PointPanelInteractionListener emptyListener = new PointPanelInteractionListener() {
        @Override
        public void onPointSelected(int id) {

        }
    };
}
