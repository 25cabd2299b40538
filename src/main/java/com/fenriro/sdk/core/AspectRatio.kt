package com.fenriro.sdk.core

/**
 * width / height ratio.
 */
@JvmInline
value class AspectRatio(
    val aspect: Double,
) {
    /**
     * The 9:16 default, about 0.5625, so it counts as vertical.
     */
    companion object {
        @JvmStatic
        val DEFAULT = AspectRatio(9.0 / 16.0)
    }
}

/**
 * Returns true if the ratio is below 1 (portrait), false otherwise
 */
fun AspectRatio.isVerticalOrientation(): Boolean = (aspect < 1.0)
