// Stand-in of AMap navigation's AMapServiceAreaInfo; the navigation here never sends one.
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
}
