// Stand-in of AMap's navigator (no navigation engine or AMap server here): one per process, it
// keeps its listeners, calculates a straight route between two points, and in emulated navigation
// walks that route in a few steps, telling the listeners on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class AMapNavi {
    private static final int STEPS = 4;
    private static AMapNavi instance;
    private static String apiKey;
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, AMapNaviPath> routes = new HashMap<>();
    private AMapNaviPath naviPath;
    private int lastRouteId;
    private int strategy;
    private int emulatorSpeed = 60;
    private boolean travelView;
    private boolean innerVoice;
    private AMapCarInfo carInfo;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public static void setApiKey(Context context, String key) {
        apiKey = key;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public void setIsNaviTravelView(boolean travel) {
        travelView = travel;
    }

    /**
     * The second argument is ignored here, where AMap uses it to choose whether guidance text is
     * also called back to the listeners.
     */
    public void setUseInnerVoice(boolean use, boolean callBackText) {
        innerVoice = use;
    }

    public void setEmulatorNaviSpeed(int kilometresPerHour) {
        emulatorSpeed = kilometresPerHour;
    }

    public void setCarInfo(AMapCarInfo info) {
        carInfo = info;
    }

    /** The strategy code of the preferences: one bit each, in the order given. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    public boolean calculateRideRoute(NaviLatLng to) {
        return calculate(null, to);
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to);
    }

    public boolean calculateEleBikeRoute(NaviLatLng to) {
        return calculate(null, to);
    }

    public boolean calculateEleBikeRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        this.strategy = strategy;
        return !to.isEmpty() && calculate(from.isEmpty() ? null : from.get(0), to.get(to.size() - 1));
    }

    /** Answers through the listeners: a route from the start to the end. Without a start it would need a GPS position, which this machine has not. */
    private boolean calculate(NaviLatLng from, NaviLatLng to) {
        if (from == null) {
            tell(l -> l.onCalculateRouteFailure(new AMapCalcRouteResult(2, new int[0], "no start point and no GPS position")));
            return true;
        }
        routes.clear();
        naviPath = new AMapNaviPath(from, to);
        routes.put(++lastRouteId, naviPath);
        int[] routeIds = {lastRouteId};
        tell(l -> l.onCalculateRouteSuccess(new AMapCalcRouteResult(0, routeIds, "")));
        return true;
    }

    public boolean selectRouteId(int routeId) {
        AMapNaviPath path = routes.get(routeId);
        if (path != null) {
            naviPath = path;
        }
        return path != null;
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    /** Starts on the chosen route; emulated navigation walks it to the end. */
    public boolean startNavi(int naviType) {
        AMapNaviPath path = naviPath;
        if (path == null) {
            return false;
        }
        tell(l -> l.onStartNavi(naviType));
        if (naviType == NaviType.EMULATOR) {
            double metresPerSecond = emulatorSpeed / 3.6;
            // All four steps are posted at once, so listeners get the whole walk back to back,
            // where AMap's emulator paces it in real time at the set speed. Here the speed only
            // fills in location.speed and the remaining times: at 60 km/h on a 1000 m route, step
            // 1 leaves 750 m and round(750 / 16.67) = 45 s.
            for (int step = 1; step <= STEPS; step++) {
                double done = (double) step / STEPS;
                AMapNaviLocation location = new AMapNaviLocation();
                location.coord = new NaviLatLng(path.start.latitude + (path.end.latitude - path.start.latitude) * done,
                        path.start.longitude + (path.end.longitude - path.start.longitude) * done);
                location.speed = emulatorSpeed;
                location.time = System.currentTimeMillis();
                location.isMatchNaviPath = true;
                location.curPointIndex = step;
                NaviInfo info = new NaviInfo();
                info.naviType = naviType;
                info.curPoint = step;
                info.pathRetainDistance = (int) Math.round(path.length * (1 - done));
                info.pathRetainTime = (int) Math.round(info.pathRetainDistance / metresPerSecond);
                info.curStepRetainDistance = info.pathRetainDistance;
                info.curStepRetainTime = info.pathRetainTime;
                tell(l -> {
                    l.onLocationChange(location);
                    l.onNaviInfoUpdate(info);
                });
            }
            tell(AMapNaviListener::onArriveDestination);
            tell(AMapNaviListener::onEndEmulatorNavi);
        }
        return true;
    }

    public void stopNavi() {
        // Only drops the listener events that have not yet been delivered, where AMap ends the
        // navigation itself.
        handler.removeCallbacksAndMessages(null);
    }

    public void startSpeak() {
        innerVoice = true;
    }

    public void stopSpeak() {
        innerVoice = false;
    }

    private void tell(Consumer<AMapNaviListener> event) {
        handler.post(() -> listeners.forEach(event));
    }
}
