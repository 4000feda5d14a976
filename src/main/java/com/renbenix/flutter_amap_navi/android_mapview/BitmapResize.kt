/*
 * Scales a bitmap to cover the target size while keeping its aspect ratio, then centre-crops it;
 * on any exception it logs and returns the original.
 */
package com.renbenix.flutter_amap_navi.android_mapview

import android.graphics.Bitmap
import android.util.Log
import kotlin.math.roundToInt

fun Bitmap.resize(w: Int, h: Int): Bitmap{
    try {
        val scaleX = w.toFloat() / width
        val scaleY = h.toFloat()/height
        // The larger scale makes both sides cover the target: 200x100 to 50x50 gives 0.5, so
        // 100x50, cropped from x=25, y=0.
        val scale = maxOf(scaleX, scaleY)
        val scaledWidth = (width * scale).roundToInt()
        val scaledHeight = (height * scale).roundToInt()
        val scaledBitmap = Bitmap.createScaledBitmap(this, scaledWidth, scaledHeight, true)
        val x = (scaledWidth - w) / 2
        val y = (scaledHeight - h) / 2
        return Bitmap.createBitmap(scaledBitmap, x, y, w, h)
    } catch (e: Exception) {
        Log.e("Tools", "Error scaling/cropping bitmap: ${e.message}")
        return this // Return original bitmap if resize fails
    }
}
