package com.fenriro.sdk.core.ext

object CalculationsUtils {
    /**
     * The position in a track of [duration] that [percent] (0..100) of it stands for.
     */
    @JvmStatic
    fun correlatePosition(percent: Float, duration: Long): Double = percent.toDouble() * duration / 100.0
}
