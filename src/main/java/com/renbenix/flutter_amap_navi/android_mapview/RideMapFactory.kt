/*
 * Flutter platform-view factory that builds one RideMapController for each view, passing it the
 * view id, the creation arguments and the messenger.
 */
package com.renbenix.flutter_amap_navi.android_mapview

import android.content.Context
import com.amap.api.maps.AMapException
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class RideMapFactory(private val  messenger: BinaryMessenger) :PlatformViewFactory(StandardMessageCodec.INSTANCE){
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Arguments arrive decoded by StandardMessageCodec; this unchecked cast expects a map or
        // null.
        val creationParams = args as Map<String, Any?>?
        try {
            return RideMapController(context, viewId, creationParams, messenger)
        } catch (e: AMapException) {
            // An AMapException from building the controller is rethrown wrapped in a
            // RuntimeException.
            throw RuntimeException(e)
        }
    }
}
