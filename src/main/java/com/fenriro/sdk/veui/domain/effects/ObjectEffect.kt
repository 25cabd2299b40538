/*
 * A sealed set of timed effects drawn over the video: text, sticker and interaction. Each is
 * parcelable through @Parcelize and is placed by its coordinates and the TimedEffect timeline
 * fields. Because the class is sealed, a when over ObjectEffect can cover all three cases without
 * an else branch. Text and interaction effects carry the rendered Bitmap itself, while a sticker
 * carries a uri and a hi-res flag.
 */
package com.fenriro.sdk.veui.domain.effects

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import android.os.Parcelable
import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import kotlinx.parcelize.Parcelize

/**
 * An object drawn over the video for a time: a text, a sticker or an interaction, at [coordinatesParams].
 */
sealed class ObjectEffect : TimedEffect, Parcelable {
    abstract val coordinatesParams: ObjectEffectCoordinatesParams
    /**
     * Each subclass defaults this to System.currentTimeMillis() at construction. copy() keeps the
     * earlier time, while a constructor call that leaves it out takes the current time.
     */
    abstract val creationTimestampMs: Long

    /**
     * Parcelize writes the bitmap into the parcel along with the other fields.
     */
    @Parcelize
    data class TextEffect(
        override val uuid: ParcelUuid,
        override val startOnTimelineMs: Long,
        override val effectDurationMs: Long,
        override val timelineIndex: Int,
        override val coordinatesParams: ObjectEffectCoordinatesParams,
        override val creationTimestampMs: Long = System.currentTimeMillis(),
        val appearanceParams: TextOnVideoAppearanceParams,
        val bitmap: Bitmap
    ) : ObjectEffect()

    /**
     * Holds no bitmap, only the uri, so the image is loaded again from it wherever the sticker is
     * shown.
     */
    @Parcelize
    data class StickerEffect(
        override val uuid: ParcelUuid,
        override val startOnTimelineMs: Long,
        override val effectDurationMs: Long,
        override val timelineIndex: Int,
        override val coordinatesParams: ObjectEffectCoordinatesParams,
        override val creationTimestampMs: Long = System.currentTimeMillis(),
        val uri: Uri,
        val isHiRes: Boolean,
        val title: String,
        val hiResUrl: String
    ) : ObjectEffect()

    @Parcelize
    data class InteractionEffect(
        override val uuid: ParcelUuid,
        override val startOnTimelineMs: Long,
        override val effectDurationMs: Long,
        override val timelineIndex: Int,
        override val coordinatesParams: ObjectEffectCoordinatesParams,
        override val creationTimestampMs: Long = System.currentTimeMillis(),
        val interactionParams: InteractionParams,
        val bitmap: Bitmap
    ) : ObjectEffect()
}

/** Whether both stickers are shown in the same quality (full size or preview). */
fun sameHiRes(first: ObjectEffect.StickerEffect, second: ObjectEffect.StickerEffect): Boolean =
    first.isHiRes == second.isHiRes
