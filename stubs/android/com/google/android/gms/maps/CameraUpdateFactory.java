// Stand-in for Play services maps (needs the Play services app and a renderer).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    private static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            CameraPosition resolve(GoogleMap map) {
                final CameraPosition camera = map.getCameraPosition();
                return new CameraPosition(camera.target, camera.zoom + amount);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition resolve(GoogleMap map) {
                return new CameraPosition(latLng, zoom);
            }
        };
    }

    /** The camera that shows the whole box inside the map's padding and this padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition resolve(GoogleMap map) {
                // Before layout this sizes the map by the display, where Play services throws
                // IllegalStateException for this update.
                return map.getProjection().cameraFor(bounds, padding);
            }
        };
    }
}
