// Stand-in of AMap navigation's route calculation result.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    public final int errorCode;
    public final int[] routeid;
    public final String errorDescription;

    public AMapCalcRouteResult(int errorCode, int[] routeid, String errorDescription) {
        this.errorCode = errorCode;
        this.routeid = routeid;
        this.errorDescription = errorDescription;
    }
}
