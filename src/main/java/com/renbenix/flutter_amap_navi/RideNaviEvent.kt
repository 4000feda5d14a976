/*
 * Numeric codes for ride navigation events, such as route calculation results, navigation start
 * and end, arrival, GPS strength, and navigation info or location updates. The codes run from 0 to
 * 14 without gaps.
 */
package com.renbenix.flutter_amap_navi

enum class RideNaviEvent(val value: Int) {
    /**
     * Code 0 is reserved for errors, ahead of every other event.
     */
    ERROR(0),
    ON_CALCULATE_ROUTE_SUCCESS(1),

    /* 算路失败 */
    ON_CALCULATE_ROUTE_FAILURE(2),

    /* 开始导航 */
    DID_START_NAVI(3),

    /* 当前位置偏航/需要重新计算路线 */
    NEED_RECALCULATE_ROUTE(4),

    /* 播放导航合成音 */
    PLAY_NAVI_SOUND(5),

    /* 模拟导航停止 */
    DID_END_EMULATOR_NAVI(6),

    /* 导航到达目的地 */
    ON_ARRIVED_DESTINATION(7),

    /* GPS信号强度 */
    UPDATE_GPS_SIGNAL_STRENGTH(8),

    /* 导航到达途径点 */
    ON_ARRIVED_WAY_POINT(9),

    /* 导航模式更新 */
    UPDATE_NAVI_MODE(10),

    /* 导航路线ID更新 */
    UPDATE_NAVI_ROUTE_ID(11),

    /* 导航路线更新 */
    UPDATE_NAVI_ROUTE(12),

    /* 导航信息更新 */
    UPDATE_NAVI_INFO(13),

    /* 导航位置更新 */
    UPDATE_NAVI_LOCATION(14)
}
