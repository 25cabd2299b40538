/*
 * Four rotation steps of 90 degrees, each holding its angle, with a cyclic step to the next.
 */
package com.fenriro.sdk.core

enum class Rotation(val angle: Int) {
    ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

    val isRotated: Boolean
        get() = this !== ROTATION_0

    /**
     * Wraps around: ROTATION_270 steps back to ROTATION_0.
     */
    fun rotate(): Rotation {
        return when (this) {
            ROTATION_0 -> ROTATION_90
            ROTATION_90 -> ROTATION_180
            ROTATION_180 -> ROTATION_270
            ROTATION_270 -> ROTATION_0
        }
    }

    companion object {
        const val ROTATION_STEP = 90f
    }
}
