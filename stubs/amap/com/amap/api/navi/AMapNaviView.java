// Stand-in of AMap's navigation view (no map engine draws here): keeps its options, show, navi and
// road mode and lifecycle state, and hands out its map. Once resumed with its listeners set, it
// tells the map's loaded listener and gives its screenshot listener a blank snapshot of its size.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.amap.api.maps.AMap;

public class AMapNaviView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private AMapNaviViewListener naviViewListener;
    private AMap.OnMapScreenShotListener screenShotListener;
    private int showMode = 1;
    private int naviMode;
    private boolean roadMode;
    private boolean mapPausedDraw;
    private boolean resumed;
    private boolean loaded;

    public AMapNaviView(Context context) {
        super(context);
    }

    /**
     * Does nothing in this stub, whereas AMap's view needs this call to create its map; here the
     * map exists from construction.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        resumed = true;
        // The map's loaded listener is told only if both view listeners were set before this call,
        // unlike AMap, where the map loads whatever listeners the view has.
        if (naviViewListener == null || screenShotListener == null) {
            return;
        }
        handler.post(() -> {
            if (!resumed) {
                return;
            }
            if (!loaded && map.getOnMapLoadedListener() != null) {
                loaded = true;
                map.getOnMapLoadedListener().onMapLoaded();
            }
            screenShotListener.onMapScreenShot(Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                    Bitmap.Config.ARGB_8888));
        });
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public AMap getMap() {
        return map;
    }

    public AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        viewOptions = options;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        naviViewListener = listener;
    }

    public void setOnMapScreenShotListener(AMap.OnMapScreenShotListener listener) {
        screenShotListener = listener;
    }

    public int getNaviMode() {
        return naviMode;
    }

    public void setNaviMode(int mode) {
        naviMode = mode;
    }

    public void setShowMode(int mode) {
        showMode = mode;
    }

    public void setRoadMode(boolean enabled) {
        roadMode = enabled;
    }

    public void setMapPausedDraw(boolean paused) {
        mapPausedDraw = paused;
    }
}
