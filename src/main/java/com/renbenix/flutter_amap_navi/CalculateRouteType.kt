/*
 * Lists the vehicle types used to calculate routes. Each one carries a distinct bit, so several
 * types can be combined into one Int mask.
 */
package com.renbenix.flutter_amap_navi

enum class CalculateRouteType(desc: String) {
    /** 自行车 */
    BIKE("自行车"),
    /* 电动车 */
    ELE_BIKE("电动车"),
    /** 摩托车 */
    MOTOR("摩托车"),
    /** 小汽车 */
    CAR("小汽车");

    /**
     * Powers of two, so the bits never overlap. For example, BIKE or CAR gives 1 or 8 = 9.
     */
    val byteIndex: Int get() {
        return when (this) {
            BIKE -> 1
            ELE_BIKE -> 2
            MOTOR -> 4
            CAR -> 8
        }
    }
    infix fun or(other: CalculateRouteType): Int {
        return this.byteIndex or other.byteIndex
    }

    companion object {
        /**
         * Looks up by declaration order, so 0 gives BIKE and 3 gives CAR. Any other index throws.
         */
        fun fromIndex(index: Int): CalculateRouteType {
            return values()[index]
        }
    }
}
