// Stand-in for Play services maps (needs the Play services app and a renderer): a circle kept on
// the map until it is removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {
    private final Collection<Circle> owner;
    private LatLng center;
    private double radius;
    private boolean visible;
    private float zIndex;

    public Circle(Collection<Circle> owner, CircleOptions options) {
        this.owner = owner;
        center = options.center;
        radius = options.radius;
        visible = options.visible;
        zIndex = options.zIndex;
    }

    public void remove() {
        // Only drops this circle from the owner collection; nothing is drawn or redrawn, unlike
        // Play services.
        owner.remove(this);
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
