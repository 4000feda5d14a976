/*
 * Gathers stateless helpers for the map view: byte and bitmap conversion, screen and projection
 * geometry, route-type classification by bit masks, and parsing bounds from argument maps. The
 * functions do not call each other; the route-type functions share the two masks. Several return
 * null on empty or bad input instead of throwing.
 */
package com.renbenix.flutter_amap_navi.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.util.Log
import com.renbenix.flutter_amap_navi.CalculateRouteType
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds

object Tools {
    fun decodeBmpFromBytes(byteArray: ByteArray?): Bitmap? {
        // Null or empty input returns null without decoding; BitmapFactory also returns null for
        // data it cannot decode.
        if (byteArray != null && byteArray.isNotEmpty()) {
            try {
                return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }

    //int转byte[]
    fun intToBytes(n: Int): ByteArray {
        val b = ByteArray(4)
        for (i in 0..3) {
            // The shift is 24 - i*8 because infix shr binds more loosely than minus, so the
            // highest byte comes first: 0x01020304 gives 1, 2, 3, 4.
            b[i] = (n shr 24 - i * 8).toByte()
        }
        return b
    }

    fun listIntToBytes(datas: List<Int>?): ByteArray? {
        if (datas != null && datas.isNotEmpty()) {
            // Each int fills four consecutive bytes, so [1, 2] gives 0,0,0,1,0,0,0,2; null or
            // empty input returns null.
            val bytesData = ByteArray(datas.size * 4)
            for (i in datas.indices) {
                val bytes = intToBytes(datas[i])
                for (j in bytes.indices) {
                    bytesData[i * 4 + j] = bytes[j]
                }
            }
            Log.i("tools", "转化后的数据内容" + String(bytesData))
            return bytesData
        }
        return null
    }

    fun getScreenSize(ctx: Context): Pair<Int, Int> {
        val outMetrics = ctx.resources.displayMetrics
        val width = outMetrics.widthPixels
        val height = outMetrics.heightPixels
        Log.i("tools", "width: $width,height:$height")
        return Pair(width, height)
    }

    /**
     * 将相对地图中心的像素偏移转换为对应屏幕位置的地理坐标
     */
    fun pixels2LatLng(amap: AMap?, dx: Float, dy: Float): LatLng? {
        if (amap == null) {
            return null
        }
        val projection = amap.projection
        // 获取摄像机中心点的屏幕投影点
        val screenLoc = projection.toScreenLocation(amap.cameraPosition.target)
        // Adds the offset to the screen point of the camera target and projects it back to a
        // coordinate; the offsets are truncated to whole pixels, so dx 3.7 moves 3 pixels.
        return projection.fromScreenLocation(Point(screenLoc.x + dx.toInt(), screenLoc.y + dy.toInt()))
    }

    /**
     * byteIndex carries bit flags, and these masks combine them so that bike and e-bike form the
     * non-motor family and motor and car form the motor family.
     */
    val NON_MOTOR_MASK = CalculateRouteType.BIKE.or(CalculateRouteType.ELE_BIKE)

    private val MOTOR_MASK = CalculateRouteType.MOTOR.or(CalculateRouteType.CAR)
    fun isRouteTypeChanged(oldType: CalculateRouteType, newType: CalculateRouteType): Boolean {
        // Non-motor is tested first, so a type whose bits match both masks counts as non-motor.
        val lastType: String? = if ((oldType.byteIndex and NON_MOTOR_MASK) != 0) {
            "NON_MOTOR"
        } else if ((oldType.byteIndex and MOTOR_MASK) != 0) {
            "MOTOR"
        } else {
            null
        }
        val targetType: String? = if ((newType.byteIndex and NON_MOTOR_MASK) != 0) {
            "NON_MOTOR"
        } else if ((newType.byteIndex and MOTOR_MASK) != 0) {
            "MOTOR"
        } else {
            null
        }

        // BIKE to CAR crosses families and returns true, while ELE_BIKE to BIKE stays in one
        // family and returns false.
        return if (lastType != null && targetType != null) {
            lastType != targetType
        } else {
            // 任意一方是 null -> 无法判定，直接切换
            true
        }
    }
    fun isNonMotorRouteType(type: CalculateRouteType): Boolean {
        return (type.byteIndex and NON_MOTOR_MASK) != 0
    }
    fun parseLatLngBounds(arguments: Map<*, *>): LatLngBounds? {
        // 检查参数是否为空
        if (arguments.isEmpty()) {
            return null
        }

        // 从 Map 中提取经纬度
        try {
            // A missing or non-Double value makes the cast throw a RuntimeException subclass,
            // which the catch below turns into null; from is used as south-west and to as
            // north-east without reordering.
            val southWestLatLng = LatLng(
                arguments["fromLat"] as Double, arguments["fromLng"] as Double
            )
            val northEastLatLng = LatLng(
                arguments["toLat"] as Double,
                arguments["toLng"] as Double
            )

            // 构建 LatLngBounds
            return LatLngBounds(southWestLatLng, northEastLatLng)
        } catch (e: RuntimeException) {
            // 记录错误信息或返回 null
            e.printStackTrace()
            return null
        }
    }
}
