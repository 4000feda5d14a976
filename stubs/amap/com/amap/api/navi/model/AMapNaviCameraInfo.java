// Stand-in of AMap navigation's AMapNaviCameraInfo; the navigation here never sends one.
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
