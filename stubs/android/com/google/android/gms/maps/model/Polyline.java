// Stand-in for Play services maps (needs the Play services app and a renderer): a line kept on
// the map until it is removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<Polyline> owner;
    private final List<LatLng> points;

    public Polyline(Collection<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        points = new ArrayList<>(options.points);
    }

    public void remove() {
        // Only leaves the owner collection; nothing is drawn.
        owner.remove(this);
    }
}
