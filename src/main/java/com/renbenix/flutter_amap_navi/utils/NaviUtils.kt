package com.renbenix.flutter_amap_navi.utils

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory

object NaviUtils {
    /**
     * Switches the map from its 3D view, tilted by [pitch] degrees, to a 2D view looking straight
     * down; a missing map is left alone.
     */
    fun switchTo2DView(map: AMap?, pitch: Int) {
        // Tilt 0 looks straight down; zoom, bearing and target stay as they are.
        map?.moveCamera(CameraUpdateFactory.changeTilt(0f))
    }
}
