// Stand-in of AMap navigation's calculated route: a straight line between two points.
package com.amap.api.navi.model;

public class AMapNaviPath {
    public final NaviLatLng start;
    public final NaviLatLng end;
    public final int length;
    public final AMapRestrictionInfo restrictionInfo = new AMapRestrictionInfo();

    public AMapNaviPath(NaviLatLng start, NaviLatLng end) {
        this.start = start;
        this.end = end;
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(Math.toRadians(end.longitude - start.longitude) / 2), 2);
        // This is the great-circle length on a 6,371 km sphere, where AMap gives the road length;
        // one degree of latitude comes to 111,195 m.
        length = (int) Math.round(2 * 6_371_000 * Math.asin(Math.sqrt(a)));
    }
}
