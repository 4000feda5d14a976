/*
 * Numeric codes for map view events. The codes run from 0 to 8 without gaps, so each value equals
 * its position in the list.
 */
package com.renbenix.flutter_amap_navi

enum class MapViewEvent(val value: Int) {
    CLOSE_BUTTON_CLICKED(0),
    MORE_BUTTON_CLICKED(1), /* 更多按钮点击 */
    TURN_INDICATOR_CLICKED(2), /* 转向指示按钮点击 */
    DID_CHANGE_SHOW_MODE(3), /* 改变车头全览模式 */
    DID_CHANGE_TRACK_MODE(4), /* 改变车头朝向与锁定状态 */
    DID_CHANGE_ORIENTATION(5), /* 改变车头朝向状态 */
    DID_CHANGE_DAY_NIGHT_TYPE(6), /* 改变日夜模式 */
    ON_CALCULATE_ROUTE_SUCC(7),/* 算路成功回调 */
    ON_CALCULATE_ROUTE_FAILURE(8) /* 算路失败回调 */
}
