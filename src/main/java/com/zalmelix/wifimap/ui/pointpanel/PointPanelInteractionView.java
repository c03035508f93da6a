/*
 * Panel commands that PointPanelFragment implements by forwarding each one to its presenter.
 */
package com.zalmelix.wifimap.ui.pointpanel;

public interface PointPanelInteractionView {
    void updatePanelPoints();

    void setPanelPointsSelectedPoint(int id);

    void setPanelPointsSelectedPoint();

    void setPanelPointExpanded(int id);

    void setPanelPointAnchored(int id);

    void setPanelPointCollapsed();
}
