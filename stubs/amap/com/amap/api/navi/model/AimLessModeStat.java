// Stand-in of AMap navigation's AimLessModeStat; the navigation here never sends one.
package com.amap.api.navi.model;

public class AimLessModeStat {
}
