// Stand-in of AMap navigation's guidance update.
package com.amap.api.navi.model;

public class NaviInfo {
    public int naviType;
    public int iconType;
    public String currentRoadName;
    public String nextRoadName;
    public int pathRetainDistance;
    public int pathRetainTime;
    public int curStep;
    public int curStepRetainDistance;
    public int curStepRetainTime;
    public int curLink;
    public int curPoint;
}
