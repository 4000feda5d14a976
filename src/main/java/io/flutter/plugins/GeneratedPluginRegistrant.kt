/*
 * Builds each plug-in from its constructor and adds it to the engine in list order. If a
 * constructor or the add throws an Exception, the error is logged and that plug-in is skipped, so
 * the rest still get added.
 */
package io.flutter.plugins

import android.util.Log
import com.quarotra.hw_oss.huawei_oss_sdk.HuaweiOssSdkPlugin
import com.renbenix.amap_location_search.AmapLocationSearchPlugin
import com.renbenix.flutter_amap_navi.FlutterAmapNaviPlugin
import io.flutter.embedding.engine.FlutterEngine

/** Adds the app's plug-ins to the engine, as Flutter's generated registrant does. */
object GeneratedPluginRegistrant {
    private const val TAG = "GeneratedPluginRegistrant"

    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {
        listOf(::HeartbeatPlugin, ::HuaweiOssSdkPlugin, ::AmapLocationSearchPlugin, ::FlutterAmapNaviPlugin).forEach {
            try {
                flutterEngine.plugins.add(it())
            } catch (e: Exception) {
                Log.e(TAG, "Error registering plugin", e)
            }
        }
    }
}
