/*
 * Empty package-private interface that PointPanelFragment implements; it declares no methods.
 */
package com.zalmelix.wifimap.ui.pointpanel;

interface PointPanelListeners {
}
