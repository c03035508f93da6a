// Stand-in for Play services maps (needs the Play services app and a renderer): a marker kept on
// the map until it is removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotation;
    private float anchorU;
    private float anchorV;
    private float zIndex;

    public Marker(Collection<Marker> owner, MarkerOptions options) {
        // The options' flat flag is not copied, unlike Play services markers, which keep it.
        this.owner = owner;
        position = options.position;
        icon = options.icon;
        rotation = options.rotation;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        zIndex = options.zIndex;
    }

    public void remove() {
        // Only drops this marker from the owner collection; nothing is drawn.
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
