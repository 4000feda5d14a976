// Stand-in of AMap navigation's AMapNaviCross; the navigation here never sends one.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
