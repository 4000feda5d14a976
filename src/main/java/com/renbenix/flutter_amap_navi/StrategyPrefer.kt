/*
 * Lists route preferences that are looked up by position.
 */
package com.renbenix.flutter_amap_navi

enum class StrategyPrefer(desc: String) {
    FASTEST("最快"),
    LEAST_TIME("最少时间"),
    LEAST_FEE("最少费用"),
    MAIN_ROAD_FIRST("大路优先");

    companion object {
        /**
         * Indices 0 to 3 give FASTEST through MAIN_ROAD_FIRST. Any other index throws.
         */
        fun fromIndex(index: Int): StrategyPrefer {
            return values()[index]
        }
    }
}
