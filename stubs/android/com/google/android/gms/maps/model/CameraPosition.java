// Stand-in for Play services maps (needs the Play services app and a renderer).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        // A null target is kept here; Play services throws instead.
        this.target = target;
        this.zoom = zoom;
    }
}
