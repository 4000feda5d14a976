// Stand-in of AMap navigation's vehicle description.
package com.amap.api.navi.model;

public class AMapCarInfo {
    public String carType;
    public String carNumber;
    public int motorcycleCC;
}
