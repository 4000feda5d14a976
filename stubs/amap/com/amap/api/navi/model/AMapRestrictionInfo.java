// Stand-in of AMap navigation's restriction notice of a route; a straight route has none.
package com.amap.api.navi.model;

public class AMapRestrictionInfo {
    public String restrictionTitle;
}
