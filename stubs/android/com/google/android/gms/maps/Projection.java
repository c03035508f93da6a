// Stand-in for Play services maps (needs the Play services app and a renderer): Web Mercator with
// 256 dp tiles, the camera's target at the centre of the map's padded area.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private static final double MAX_LATITUDE = 85.05112878;

    private final double tileSize;
    private final int width;
    private final int height;
    private final int[] padding;
    private final double worldSize;
    private final double centreX;
    private final double centreY;
    private final double targetX;
    private final double targetY;

    /**
     * Takes no bearing or tilt, which Play services' projection takes into account.
     */
    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        this.tileSize = 256 * density;
        this.width = width;
        this.height = height;
        this.padding = padding;
        worldSize = tileSize * Math.pow(2, camera.zoom);
        centreX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        centreY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
        targetX = x(camera.target.longitude, worldSize);
        targetY = y(camera.target.latitude, worldSize);
    }

    private static double x(double longitude, double worldSize) {
        return (longitude / 360 + 0.5) * worldSize;
    }

    private static double y(double latitude, double worldSize) {
        final double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    private static LatLng latLng(double x, double y, double worldSize) {
        final double longitude = (x / worldSize - 0.5) * 360;
        final double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y / worldSize) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(latitude, longitude);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(x(location.longitude, worldSize) - targetX + centreX),
                (int) Math.round(y(location.latitude, worldSize) - targetY + centreY));
    }

    public LatLng fromScreenLocation(Point point) {
        return latLng(point.x - centreX + targetX, point.y - centreY + targetY, worldSize);
    }

    public VisibleRegion getVisibleRegion() {
        final LatLng northwest = fromScreenLocation(new Point(0, 0));
        final LatLng southeast = fromScreenLocation(new Point(width, height));
        return new VisibleRegion(new LatLngBounds(new LatLng(southeast.latitude, northwest.longitude),
                new LatLng(northwest.latitude, southeast.longitude)));
    }

    CameraPosition cameraFor(LatLngBounds bounds, int boundsPadding) {
        final double boxWidth = x(bounds.northeast.longitude, tileSize) - x(bounds.southwest.longitude, tileSize);
        final double boxHeight = y(bounds.southwest.latitude, tileSize) - y(bounds.northeast.latitude, tileSize);
        final double roomX = Math.max(1, width - padding[0] - padding[2] - 2 * boundsPadding);
        final double roomY = Math.max(1, height - padding[1] - padding[3] - 2 * boundsPadding);
        final double scale = Math.min(boxWidth > 0 ? roomX / boxWidth : Double.MAX_VALUE,
                boxHeight > 0 ? roomY / boxHeight : Double.MAX_VALUE);
        final LatLng centre = latLng((x(bounds.northeast.longitude, tileSize) + x(bounds.southwest.longitude, tileSize)) / 2,
                (y(bounds.southwest.latitude, tileSize) + y(bounds.northeast.latitude, tileSize)) / 2, tileSize);
        return new CameraPosition(centre, (float) (Math.log(scale) / Math.log(2)));
    }
}
