// Stand-in of AMap navigation's route textures.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class RouteOverlayOptions {
    public Bitmap smoothTraffic;
    public Bitmap normalRoute;
    public Bitmap unknownTraffic;
    public Bitmap passRoute;
}
