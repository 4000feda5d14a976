// Stand-in of AMap navigation's AMapLaneInfo; the navigation here never sends one.
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
