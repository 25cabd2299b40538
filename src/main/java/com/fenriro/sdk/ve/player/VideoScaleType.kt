package com.fenriro.sdk.ve.player

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Sealed, so a when over a scale type is exhaustive with only Fit and Center. Both are Parcelize
 * types, which lets VideoDrawParams write them with writeParcelable.
 */
sealed class VideoScaleType : Parcelable {

    /**
     * Keep video proportions and scale in to fit into the ve video editor.
     *
     * @property backgroundType:VideoBackgroundType defines how do several empty parts of screen should be filled.
     */
    @Parcelize
    data class Fit(val backgroundType: VideoBackgroundType) : VideoScaleType()

    /**
     * Keep video proportions and position it into the center of ve video editor.
     * Similar to [Fit], but it doesn't scale image to fill all free space of the ve video editor.
     */
    @Parcelize
    object Center : VideoScaleType()
}
