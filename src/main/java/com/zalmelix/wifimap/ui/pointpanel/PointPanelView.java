/*
 * Declares what the point panel presenter can ask of its screen: fill the list and the pager with
 * points, and move the panel between anchored, expanded and collapsed states. The int argument is
 * a position in the point list.
 */
package com.zalmelix.wifimap.ui.pointpanel;

import com.zalmelix.wifimap.domain.Point;
import com.zalmelix.wifimap.ui.mvp.MvpView;

import java.util.List;

interface PointPanelView extends MvpView {

    /**
     * Every method is a no-op, so calls made through this instance have no effect.
     */
    PointPanelView emptyView = new PointPanelView() {

        @Override
        public void setupListView(List<Point> list) {
            //nothing
        }

        @Override
        public void setupViewPager(List<Point> list) {
            //nothing
        }

        @Override
        public void anchored(int position) {
            //nothing
        }

        @Override
        public void collapsed() {
            //nothing
        }

        @Override
        public void expanded(int position) {
            //nothing
        }
    };

    void setupListView(List<Point> points);

    void setupViewPager(List<Point> points);

    void anchored(int position);

    void collapsed();

    void expanded(int position);

}
