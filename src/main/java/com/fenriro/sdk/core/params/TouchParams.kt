package com.fenriro.sdk.core.params

/**
 * @param x x-coordinate of the touch
 * @param y y-coordinate of the touch
 * @param id identifier of the touch
 */
data class TouchParams(
    val x: Float,
    val y: Float,
    val id: Long
)
