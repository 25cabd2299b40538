@file:JvmName("ObjectEffectCoordinatesParamsKt")

package com.fenriro.sdk.veui.domain

import android.util.Size

/**
 * Creates [ObjectEffectCoordinatesParams] that centered
 * within the given [videoSize] of video-render size.
 * If [x] or [y] is [ObjectEffectCoordinatesParams.UNSPECIFIED_COORDINATE] then
 * it will be calculated that object will be centered on axis related to incoming value.
 */
fun getCenterEffectCoordinatesParams(
    x: Float = ObjectEffectCoordinatesParams.UNSPECIFIED_COORDINATE,
    y: Float = ObjectEffectCoordinatesParams.UNSPECIFIED_COORDINATE,
    effectWidth: Int,
    effectHeight: Int,
    videoSize: Size
): ObjectEffectCoordinatesParams {
    // An unspecified axis centres the effect using Float division. For example, video 1080x1920
    // with effect 200x100 gives x = 440 and y = 910. An effect larger than the video yields a
    // negative coordinate.
    return ObjectEffectCoordinatesParams(
        x = if (x != ObjectEffectCoordinatesParams.UNSPECIFIED_COORDINATE) x else (videoSize.width.toFloat() - effectWidth) / 2,
        y = if (y != ObjectEffectCoordinatesParams.UNSPECIFIED_COORDINATE) y else (videoSize.height.toFloat() - effectHeight) / 2,
        effectWidth.toFloat(),
        effectHeight.toFloat(),
        scale = ObjectEffectCoordinatesParams.SCALE_FACTOR_DEFAULT,
        rotation = ObjectEffectCoordinatesParams.ROTATION_DEFAULT
    )
}
