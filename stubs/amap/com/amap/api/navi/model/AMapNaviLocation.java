// Stand-in of AMap navigation's location on the route.
package com.amap.api.navi.model;

public class AMapNaviLocation {
    public NaviLatLng coord;
    public float accuracy;
    public double altitude;
    public float bearing;
    public float roadBearing;
    public float speed;
    public long time;
    public boolean isMatchNaviPath;
    public int curStepIndex;
    public int curLinkIndex;
    public int curPointIndex;
}
