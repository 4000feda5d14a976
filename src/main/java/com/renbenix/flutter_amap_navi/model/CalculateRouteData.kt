/*
 * Holds one route-planning request and builds it from a loosely typed map. fromMap requires end
 * coordinates, treats the start point and vehicle details as optional, and fills defaults for
 * absent plan type, strategy and preference indices before constructing the object.
 */
package com.renbenix.flutter_amap_navi.model

import com.renbenix.flutter_amap_navi.CalculateRouteType
import com.renbenix.flutter_amap_navi.RoutePlanStrategy
import com.renbenix.flutter_amap_navi.StrategyPrefer
import com.amap.api.navi.model.AMapCarInfo
import com.amap.api.navi.model.NaviLatLng

class CalculateRouteData(
    var from: NaviLatLng?,
    var to: NaviLatLng,
    var carInfo: AMapCarInfo?,
    var planType: CalculateRouteType?,
    /**
     * 路线规划策略
     */
    var strategy: RoutePlanStrategy = RoutePlanStrategy.MULTI,
    /**
     * 路线规划的偏好
     */
    var strategyPrefer: StrategyPrefer = StrategyPrefer.FASTEST,
    var requestLogId: String? = null
) {
    override fun toString(): String {
        return "CalculateRouteData(from=$from, to=$to, carInfo=$carInfo, planType=$planType, strategy=$strategy, strategyPrefer=$strategyPrefer, requestLogId=$requestLogId)"
    }

    companion object {
        fun fromMap(map: Map<*, *>): CalculateRouteData {
            // The start point is built only when startLatitude is present; startLongitude must
            // then be a Double as well, or the cast throws.
            val from: NaviLatLng? = if (map.containsKey("startLatitude")) NaviLatLng(
                map["startLatitude"] as Double, map["startLongitude"] as Double
            ) else null
            // End coordinates have no default, so a missing or non-Double value makes the cast
            // throw.
            val to = NaviLatLng(
                map["endLatitude"] as Double, map["endLongitude"] as Double
            )
            // Absent indices fall back to 1 for planType and 0 for strategy and preference; each
            // enum's fromIndex decides what those numbers become.
            val planType = CalculateRouteType.fromIndex((map["planType"] as Int?) ?: 1)
            // A missing carInfo entry yields null instead of a default vehicle.
            val carInfo = carInfoFromMap(map["carInfo"] as Map<*, *>?)
            val strategy = RoutePlanStrategy.fromIndex((map["strategy"] as Int?) ?: 0)
            val strategyPrefer = StrategyPrefer.fromIndex((map["strategyPrefer"] as Int?) ?: 0)
            val requestLogId = map["requestLogId"] as String?
            return CalculateRouteData(
                from = from,
                to = to,
                carInfo = carInfo,
                planType = planType,
                strategy = strategy,
                strategyPrefer = strategyPrefer,
                requestLogId = requestLogId
            )
        }

        private fun carInfoFromMap(map: Map<*, *>?): AMapCarInfo? {
            if (map == null) return null
            // After these assignments, a missing carType ends as "0", a missing motorcycleCC as
            // 100, and a missing carNumber stays null.
            return AMapCarInfo().apply { carType = map["carType"] as String?
                carNumber = map["carNumber"] as String?
                carType = map["carType"] as String? ?: "0"
                motorcycleCC = map["motorcycleCC"] as Int? ?: 100
            }
        }
    }
}
