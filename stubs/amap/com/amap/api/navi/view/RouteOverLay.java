// Stand-in of AMap navigation's route overlay; no map engine draws it here.
package com.amap.api.navi.view;

public class RouteOverLay {
    public void onArriveDestination() {
    }

    public void removeFromMap() {
    }

    public void destroy() {
    }
}
