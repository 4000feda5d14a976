// Stand-in of AMap's camera updates: zoom, tilt, and a camera that fits bounds in the view.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return (camera, width, height) -> new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing);
    }

    public static CameraUpdate changeTilt(float tilt) {
        return (camera, width, height) -> new CameraPosition(camera.target, camera.zoom, tilt, camera.bearing);
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return (camera, width, height) -> {
            double west = Projection.x(bounds.southwest.longitude);
            double east = Projection.x(bounds.northeast.longitude);
            double north = Projection.y(bounds.northeast.latitude);
            double south = Projection.y(bounds.southwest.latitude);
            double scale = Math.min(Math.max(1, width - 2 * padding) / Math.max(east - west, 1e-9),
                    Math.max(1, height - 2 * padding) / Math.max(south - north, 1e-9));
            float zoom = (float) Math.min(20, Math.max(3, Math.log(scale / Projection.TILE) / Math.log(2)));
            return new CameraPosition(Projection.latLng((west + east) / 2, (north + south) / 2), zoom, camera.tilt, camera.bearing);
        };
    }
}
