// Stand-in of AMap navigation's AMapNaviPathSituationInfo; the navigation here never sends one.
package com.amap.api.navi.model;

public class AMapNaviPathSituationInfo {
}
