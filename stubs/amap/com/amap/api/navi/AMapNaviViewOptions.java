// Stand-in of AMap's navigation view options: records what it is given.
package com.amap.api.navi;

import android.graphics.Bitmap;
import com.amap.api.navi.enums.MapStyle;
import com.amap.api.navi.model.RouteOverlayOptions;

public class AMapNaviViewOptions {
    public boolean isLaneInfoShow = true;
    public boolean isNaviArrowVisible = true;
    public boolean isRouteListButtonShow = true;
    public boolean isSensorEnable = true;
    public boolean isAutoDrawRoute = true;
    public boolean isSettingMenuEnabled = true;
    public boolean isCompassEnabled = true;
    public boolean isAfterRouteAutoGray;
    private boolean layoutVisible = true;
    private MapStyle mapStyle = MapStyle.DAY;
    private int naviMode;
    private RouteOverlayOptions routeOverlayOptions;
    private Bitmap carBitmap;
    private Bitmap fourCornersBitmap;
    private Bitmap startPointBitmap;
    private Bitmap endPointBitmap;
    private double pointToCenterX = 0.5;
    private double pointToCenterY = 0.5;

    public void setLayoutVisible(boolean visible) {
        layoutVisible = visible;
    }

    public void setMapStyle(MapStyle style, String customStylePath) {
        // The custom style path is ignored here, where AMap loads its style from it.
        mapStyle = style;
    }

    public void setNaviMode(int mode) {
        naviMode = mode;
    }

    public RouteOverlayOptions getRouteOverlayOptions() {
        return routeOverlayOptions;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
        routeOverlayOptions = options;
    }

    public void setCarBitmap(Bitmap bitmap) {
        carBitmap = bitmap;
    }

    public void setFourCornersBitmap(Bitmap bitmap) {
        fourCornersBitmap = bitmap;
    }

    public void setStartPointBitmap(Bitmap bitmap) {
        startPointBitmap = bitmap;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        endPointBitmap = bitmap;
    }

    public void setPointToCenter(double x, double y) {
        pointToCenterX = x;
        pointToCenterY = y;
    }
}
