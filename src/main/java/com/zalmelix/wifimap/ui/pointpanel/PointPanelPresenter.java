/*
 * Drives the point panel view from the list of points currently visible on the map, converting
 * between point ids and their positions in that list. updatePanelPoints fills both the list view
 * and the pager, and the state setters look up a point's position by id before moving the panel to
 * anchored, expanded or collapsed. Page selections go the other way: a pager position is turned
 * back into an id and passed to the interaction listener.
 */
package com.zalmelix.wifimap.ui.pointpanel;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zalmelix.wifimap.ui.ApplicationDataProvider;
import com.zalmelix.wifimap.ui.mvp.MvpBasePresenter;

import javax.inject.Inject;

class PointPanelPresenter extends MvpBasePresenter<PointPanelView> {

    private PointPanelInteractionListener interactionListener;

    private final Activity activity;

    private final ApplicationDataProvider applicationDataProvider;

    private final Resources resources;

    private final DisplayMetrics displayMetrics;

    @Inject
    PointPanelPresenter(Activity activity, Resources resources, DisplayMetrics displayMetrics, ApplicationDataProvider applicationDataProvider) {
        // Starts with the no-op listener, so onPageSelected can run before setInteractionListener
        // is called without a null check.
        interactionListener = PointPanelInteractionListener.emptyListener;
        this.activity = activity;
        this.resources = resources;
        this.displayMetrics = displayMetrics;
        this.applicationDataProvider = applicationDataProvider;
    }

    void setInteractionListener(PointPanelInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    void updatePanelPoints() {
        getView().setupListView(applicationDataProvider.getVisiblePointsOnMap());
        getView().setupViewPager(applicationDataProvider.getVisiblePointsOnMap());
    }

    void setPanelPointsSelectedPoint(int id) {
        // The view takes a list position, not an id, so the id is first looked up in the
        // visible-points list.
        getView().anchored(applicationDataProvider.getVisiblePointPositionOnMapById(id));
    }

    void setPanelPointsSelectedPoint() {
        getView().collapsed();
    }

    void setPanelPointAnchored(int id) {
        getView().anchored(applicationDataProvider.getVisiblePointPositionOnMapById(id));
    }

    void setPanelPointExpanded(int id) {
        getView().expanded(applicationDataProvider.getVisiblePointPositionOnMapById(id));
    }

    void setPanelPointCollapsed() {
        getView().collapsed();
    }

    void onPageSelected(int position) {
        interactionListener.onPointSelected(applicationDataProvider.getVisiblePointIdOnMapByPosition(position));
    }
}
