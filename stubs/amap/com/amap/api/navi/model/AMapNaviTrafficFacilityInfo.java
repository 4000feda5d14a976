// Stand-in of AMap navigation's AMapNaviTrafficFacilityInfo; the navigation here never sends one.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
