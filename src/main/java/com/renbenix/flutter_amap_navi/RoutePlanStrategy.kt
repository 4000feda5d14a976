/*
 * Lists the route planning modes, either multiple routes or a single route.
 */
package com.renbenix.flutter_amap_navi

enum class RoutePlanStrategy(desc: String) {
    MULTI("多路径"),
    SINGLE("单路径");

    companion object {
        /**
         * 0 gives MULTI and 1 gives SINGLE. Any other index throws.
         */
        fun fromIndex(index: Int): RoutePlanStrategy {
            return values()[index]
        }
    }
}
