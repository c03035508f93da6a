/*
 * Keeps at most one route polyline on the map: each draw removes the previous line and, unless the
 * list is null, adds a new one through the given points.
 */
package com.zalmelix.wifimap.ui.map.components;

import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.zalmelix.wifimap.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

public class RoutesComponents {

    private Polyline routeLine;

    public void clear() {
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
    }

    public void draw(Resources resources, @NonNull GoogleMap map, List<LatLng> points)  {
        clear();
        // A null list leaves the map with no route, while an empty list still adds a line that has
        // no points.
        if (points != null) {
            routeLine = map.addPolyline(buildRouteLineOptions(resources, points));
        }
    }

    @NonNull
    private PolylineOptions buildRouteLineOptions(Resources resources, @NonNull List<LatLng> points) {
        // geodesic(true) draws each segment along a great circle, and the z-index of 2/6 from
        // ROUTE_TO_POINT puts the line above the accuracy circle at 1/6.
        return new PolylineOptions()
                .width(resources.getDimensionPixelSize(R.dimen.route_width))
                .color(resources.getColor(R.color.blue_outline))
                .geodesic(true)
                .addAll(points)
                .zIndex(ZIndexes.ROUTE_TO_POINT.getZIndex());
    }
}
