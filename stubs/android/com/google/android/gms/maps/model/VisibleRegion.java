// Stand-in for Play services maps (needs the Play services app and a renderer).
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    /**
     * Only the bounds; no corner points.
     */
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
