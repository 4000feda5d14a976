// Stand-in of AMap navigation's coordinate.
package com.amap.api.navi.model;

public final class NaviLatLng {
    public final double latitude;
    public final double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "NaviLatLng(" + latitude + ", " + longitude + ")";
    }
}
