/*
 * Turns a pixel size into a width and height for an aspect ratio, clamping extreme ratios to the
 * default ratio's size and raising odd sides to even.
 */
@file:JvmName("VideoResolutionKt")

package com.fenriro.sdk.core

import android.util.Size

import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToInt

@JvmName("provideForAspect")
fun Int.provideForAspect(aspectRatio: AspectRatio): Size {
    val videoHeightPx = toDouble()
    val ratio = if (aspectRatio.aspect == 0.0) AspectRatio.DEFAULT.aspect else aspectRatio.aspect
    // Size for the default aspect ratio in the requested orientation
    val fallbackSize by lazy(LazyThreadSafetyMode.NONE) {
        AspectRatio.DEFAULT.getForOrientation(aspectRatio.isVerticalOrientation())
                .let { this@provideForAspect.provideForAspect(it) }
    }

    val (width, height) =
            when {
                // Ratios of 0.5 or less keep the fallback height; ratios of 2 or more keep the
                // fallback width.
                ratio <= 0.5 -> {
                    val fallbackHeight = fallbackSize.height.toDouble()
                    ratio * fallbackHeight to fallbackHeight
                }
                // Here the receiver is the width: 720 at ratio 0.5625 gives 720 x 1280.
                ratio < 1 -> videoHeightPx to videoHeightPx / ratio
                ratio >= 2 -> {
                    val fallbackWidth = fallbackSize.width.toDouble()
                    fallbackWidth to fallbackWidth / ratio
                }
                else -> ratio * videoHeightPx to videoHeightPx
            }
    // Odd sides gain one pixel, so 541 becomes 542; the last branch turns 720 at ratio 16/9 into
    // 1280 x 720.
    return Size(width.roundToInt().scaleToEven(), height.roundToInt().scaleToEven())
            .let {
                // If either side rounds to zero, the fallback size is used.
                if (it.width == 0 || it.height == 0) fallbackSize else it
            }
}

/**
 * Inverts the ratio only when its orientation differs from the one requested.
 */
private fun AspectRatio.getForOrientation(vertical: Boolean) =
        when {
            isVerticalOrientation() && vertical -> this
            !isVerticalOrientation() && !vertical -> this
            else -> AspectRatio(1 / aspect)
        }

private fun Int.scaleToEven() = if (this % 2 == 1) {
    this + 1
} else {
    this
}
