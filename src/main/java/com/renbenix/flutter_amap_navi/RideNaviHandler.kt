/*
 * Answers the ride channel's calls by driving the AMapNavi instance. calculateRoute turns the map
 * arguments into a CalculateRouteData and chooses a ride, electric-bike or drive calculation by
 * plan type. startNavi starts navigation in the type Dart gives, or GPS if none is given, and
 * stopNavi ends it. register creates both the view factory and this handler from one plugin
 * binding, so the ride map and the ride channel share the plugin name's prefix.
 */
package com.renbenix.flutter_amap_navi

import android.content.Context
import android.util.Log

import com.amap.api.navi.AMapNavi
import com.amap.api.navi.enums.NaviType
import com.renbenix.flutter_amap_navi.android_mapview.RideMapFactory
import com.renbenix.flutter_amap_navi.model.CalculateRouteData

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Ride navigation: registers the ride map view and calculates, starts and stops navigation on
 * AMapNavi. Route results reach Dart through the map view, which listens to AMapNavi.
 */
class RideNaviHandler(ctx: Context) : MethodChannel.MethodCallHandler {

    private var context: Context = ctx

    companion object {
        /**
         * The handler is built with the application context rather than an activity's, and the map
         * factory gets the same messenger as the channel.
         */
        fun register(binding: FlutterPlugin.FlutterPluginBinding) {
            binding.platformViewRegistry.registerViewFactory(
                "${FlutterAmapNaviPlugin.pluginName}/navi/map", RideMapFactory(binding.binaryMessenger))
            MethodChannel(binding.binaryMessenger, "${FlutterAmapNaviPlugin.pluginName}/navi/ride")
                .setMethodCallHandler(RideNaviHandler(binding.applicationContext))
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The navigator is fetched on each call, so all three methods act on whatever instance
        // AMapNavi.getInstance returns for this context.
        val navi = AMapNavi.getInstance(context)
        when (call.method) {
            "calculateRoute" -> {
                // The arguments must be a map; anything else makes this cast throw
                // ClassCastException.
                val data = CalculateRouteData.fromMap(call.arguments as Map<*, *>)
                Log.i("RideNaviHandler", "calculateRoute $data")
                val from = data.from
                // Bike and electric bike pass a start only when one was given, and otherwise use
                // the one-argument call. Every other plan type falls through to a drive route.
                val sent = when (data.planType) {
                    CalculateRouteType.BIKE ->
                        if (from == null) navi.calculateRideRoute(data.to) else navi.calculateRideRoute(from, data.to)
                    CalculateRouteType.ELE_BIKE ->
                        if (from == null) navi.calculateEleBikeRoute(data.to) else navi.calculateEleBikeRoute(from, data.to)
                    else -> {
                        // Motorbike and car routes are driving routes for the vehicle in carInfo.
                        navi.setCarInfo(data.carInfo)
                        // Each preference sets its own flag, so at most one of the three compared
                        // flags is true. The second flag is always false, and MULTI is the only
                        // strategy that asks for more than one route.
                        val strategy = navi.strategyConvert(
                            data.strategyPrefer == StrategyPrefer.LEAST_TIME, false,
                            data.strategyPrefer == StrategyPrefer.LEAST_FEE,
                            data.strategyPrefer == StrategyPrefer.MAIN_ROAD_FIRST,
                            data.strategy == RoutePlanStrategy.MULTI)
                        // listOfNotNull leaves the start list empty when no start was given. The
                        // destination is the only end point, and null means no waypoints.
                        navi.calculateDriveRoute(listOfNotNull(from), listOf(data.to), null, strategy)
                    }
                }
                // The reply is the value the chosen calculate call returned, which is sent before
                // any route result exists.
                result.success(sent)
            }
            "startNavi" -> result.success(navi.startNavi(call.arguments as Int? ?: NaviType.GPS))
            "stopNavi" -> {
                navi.stopNavi()
                // stopNavi replies with no value; Dart learns only that the call was handled.
                result.success(null)
            }
            else -> result.error("NotImplemented", "Method '${call.method}' is not implemented", null)
        }
    }
}
