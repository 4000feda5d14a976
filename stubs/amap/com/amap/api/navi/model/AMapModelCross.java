// Stand-in of AMap navigation's AMapModelCross; the navigation here never sends one.
package com.amap.api.navi.model;

public class AMapModelCross {
}
