package com.fenriro.sdk.veui.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Contains coordinates parameters of some object effect.
 *
 * x    and y     specify coordinates of image top-left corner relative to parent's top-left.
 * width and height specify image width and height.
 * scale            specify additional scale that applied to image relative its center.
 *
 * @param x x-coordinate of top left corner of image.
 * @param y y-coordinate of top left corner of image.
 * @param width width of image.
 * @param height height of image.
 * @param scale specifies additional scale that applied to camera object effect.
 * @param rotation rotation applied to the object effect.
 */
@Parcelize
data class ObjectEffectCoordinatesParams(
    val x: Float = 0.0f, val y: Float = 0.0f,
    val width: Float = 0.0f, val height: Float = 0.0f,
    val scale: Float = 0.0f, val rotation: Float = 0.0f
) : Parcelable {
    companion object {
        /**
         * Sentinel meaning "centre on this axis". getCenterEffectCoordinatesParams compares
         * against exactly -1.0f, so a real position of -1 cannot be requested through it.
         */
        const val UNSPECIFIED_COORDINATE = -1.0f
        const val SCALE_FACTOR_MIN = 0.2f
        const val SCALE_FACTOR_DEFAULT = 1.0f
        const val SCALE_FACTOR_MAX = 10.0f
        const val ROTATION_DEFAULT = 0.0f
    }
}
