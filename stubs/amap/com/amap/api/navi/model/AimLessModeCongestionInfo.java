// Stand-in of AMap navigation's AimLessModeCongestionInfo; the navigation here never sends one.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
