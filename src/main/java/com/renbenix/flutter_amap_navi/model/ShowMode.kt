/*
 * Maps three display modes to the integers 1 to 3 and back; value and fromValue are inverses over
 * that range.
 */
package com.renbenix.flutter_amap_navi.model

enum class ShowMode {
    carPositionLocked, overview, normal;

    val value: Int
        get() = when (this) {
            carPositionLocked -> 1
            overview -> 2
            normal -> 3
        }

    companion object {
        fun fromValue(value: Int): ShowMode {
            // Any value other than 1, 2 or 3 falls back to carPositionLocked.
            return when (value) {
                1 -> carPositionLocked
                2 -> overview
                3 -> normal
                else -> carPositionLocked
            }
        }
    }
}
