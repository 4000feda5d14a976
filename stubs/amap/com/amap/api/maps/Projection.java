// Stand-in of AMap's projection: Web Mercator between screen points and coordinates, around the
// camera's target at the map's point to center (tilt and bearing are not drawn here).
package com.amap.api.maps;

import android.graphics.Point;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    static final double TILE = 256;
    private final CameraPosition camera;
    private final int centerX;
    private final int centerY;

    Projection(CameraPosition camera, int centerX, int centerY) {
        this.camera = camera;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = TILE * Math.pow(2, camera.zoom);
        return new Point((int) Math.round(centerX + (x(latLng.longitude) - x(camera.target.longitude)) * scale),
                (int) Math.round(centerY + (y(latLng.latitude) - y(camera.target.latitude)) * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = TILE * Math.pow(2, camera.zoom);
        return latLng(x(camera.target.longitude) + (point.x - centerX) / scale,
                y(camera.target.latitude) + (point.y - centerY) / scale);
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
