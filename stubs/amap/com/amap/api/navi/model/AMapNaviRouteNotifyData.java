// Stand-in of AMap navigation's AMapNaviRouteNotifyData; the navigation here never sends one.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
