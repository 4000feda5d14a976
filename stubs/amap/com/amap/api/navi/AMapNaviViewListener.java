// Stand-in of AMap's navigation view listener.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviPathSituationInfo;

public interface AMapNaviViewListener {
    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean locked);

    void onNaviViewLoaded();

    void onMapTypeChanged(int type);

    void onNaviViewShowMode(int mode);

    void onViewTypeChanged(AmapPageType type);

    void onBroadcastModeChanged(int mode);

    void onControlMusicVolumeModeChanged(int mode);

    void onScaleAutoChanged(boolean auto);

    void onAMapNaviViewExit();

    void onDayAndNightModeChanged(int mode);

    void onStopSpeaking();

    void onStrategyChanged(int strategy);

    void onUpdatePathSituation(AMapNaviPathSituationInfo[] infos);

    void onListenToVoiceDuringCallChanged(boolean flag);

    void onFinish();

    void onEagleChanged(boolean shown);
}
