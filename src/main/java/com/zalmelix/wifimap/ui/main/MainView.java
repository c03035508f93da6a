/*
 * The contract the presenter uses to drive the main screen. It combines the map and point-panel
 * interaction views and adds collapsed and anchor for the panel state. emptyView implements every
 * method as a no-op, so any call made on it has no effect.
 */
package com.zalmelix.wifimap.ui.main;

import com.zalmelix.wifimap.ui.map.WiFiMapProMapInteractionView;
import com.zalmelix.wifimap.ui.mvp.MvpView;
import com.zalmelix.wifimap.ui.pointpanel.PointPanelInteractionView;

interface MainView extends MvpView, WiFiMapProMapInteractionView, PointPanelInteractionView {

    /**
     * Called from onMapClick after the selection is cleared.
     */
    void collapsed();

    /**
     * Called from onPointMarkerClick after a point is selected.
     */
    void anchor();

    // Singleton objects.
    MainView emptyView = new MainView() {
        // Like each override below, it does nothing.
        @Override
        public void collapsed() {

        }

        @Override
        public void anchor() {

        }

        @Override
        public void updatePanelPoints() {

        }

        @Override
        public void setPanelPointsSelectedPoint(int id) {

        }

        @Override
        public void setPanelPointsSelectedPoint() {

        }

        @Override
        public void setPanelPointExpanded(final int id) {

        }

        @Override
        public void setPanelPointAnchored(final int id) {

        }

        @Override
        public void setPanelPointCollapsed() {

        }

        @Override
        public void setLocation(final double latitude, final double longitude, final double accuracy) {

        }

        @Override
        public void updateMapPoints(boolean moveCameraToBounds) {

        }

        @Override
        public void setMapSelectedPoint(int id) {

        }

        @Override
        public void setMapSelectedPoint() {

        }
    };

}
