// Stand-in for Play services maps (needs the Play services app and a renderer): the map's
// controls and gestures. The stand-in draws no controls; scroll gestures move the camera.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean scrollGesturesEnabled = true;

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
