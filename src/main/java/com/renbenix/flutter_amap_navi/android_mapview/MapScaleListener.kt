/*
 * Turns pinch gestures into stepped zoom callbacks, reporting the direction and span ratio only
 * when the span has moved more than 3 percent from a baseline that resets at each report.
 */
package com.renbenix.flutter_amap_navi.android_mapview

import android.view.ScaleGestureDetector
import kotlin.math.abs

class MapScaleListener(private val onScale: (scaleIn:Boolean, factor: Float) -> Unit) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    private var initialSpan = 0f
    private var isScaling = false

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        initialSpan = detector.currentSpan
        isScaling = true
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val current = detector.currentSpan
        val scaleChanged = current / initialSpan
        // With a baseline of 200, a span of 210 gives 1.05, so a zoom-in fires with 1.05 and the
        // baseline becomes 210; a span of 205 gives 1.025 and nothing fires.
        if (abs(scaleChanged - 1) > 0.03F) {
            onScale.invoke(scaleChanged > 1F, scaleChanged)
            initialSpan = current
        }
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        isScaling = false
    }
}
