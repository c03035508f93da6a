package com.zalmelix.wifimap.ui.map.components;

enum ZIndexes {
    MY_LOCATION_ACCURACY, ROUTE_TO_POINT, MY_LOCATION_MARKER,
    POINT, POINT_CLUSTER, SELECTED_POINT;

    // Spreads the layers evenly over (0, 1] in declaration order
    float getZIndex(){
        // Six layers give MY_LOCATION_ACCURACY 1/6, about 0.167, and SELECTED_POINT 6/6 = 1.
        // Reordering constants changes stacking.
        float ordinalStartingFormOne = ordinal() + 1;
        float numberOfLayers = values().length;
        return ordinalStartingFormOne / numberOfLayers;
    }
}
