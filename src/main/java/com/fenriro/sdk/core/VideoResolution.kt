/*
 * Describes an output video resolution: either the source's own, or one of several fixed pixel
 * sizes, each paired with a preset bitrate.
 */
package com.fenriro.sdk.core

import android.util.Size

import kotlin.jvm.JvmStatic

sealed interface VideoResolution {
    object Original : VideoResolution

    enum class Exact(val size: Int, val bitrateBps: Int) : VideoResolution {
        VGA240(240, 1000 * 1024),
        VGA360(360, 1200 * 1024),
        VGA480(480, 2000 * 1024),
        QHD540(540, 2400 * 1024),
        HD(720, 4000 * 1024),
        FHD(1080, 6400 * 1024),
        /**
         * Evaluates to 20,971,520 bps, that is 20 × 1024 × 1024.
         */
        UHD(2160, 40 * 1024 * 1024 / 2);

        fun provideForAspect(aspectRatio: AspectRatio): Size = size.provideForAspect(aspectRatio)
    }

    /**
     * findBitrate scans the sizes linearly, so 720 gives HD's 4,096,000 bps and 1000 gives -1.
     */
    companion object {
        /**
         * @return predefined bitrate for given [sizeP] if it is defined, -1 otherwise
         */
        @JvmStatic
        fun findBitrate(sizeP: Int): Int =
                Exact.values()
                        .firstOrNull { sizeP == it.size }
                        ?.bitrateBps
                        ?: -1
    }
}
