/*
 * Describes serializable on-video object effects as a sealed hierarchy with two data classes,
 * Sticker and Text. Each overrides every shared property (uuid, placement, timeline start and
 * duration in milliseconds, timelineIndex, creation timestamp) and passes the same values to the
 * base constructor, so code holding the base type or SerializableEffectParams reads the same
 * values. Each subclass then adds its own content fields.
 */
package com.fenriro.sdk.veui.domain

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams

/**
 * Because the class is sealed, a when over it is exhaustive with just Sticker and Text.
 */
sealed class SerializableObjectEffectParams(
    open val uuid: ParcelUuid,
    open val coordinatesParams: ObjectEffectCoordinatesParams,
    override val startOnTimelineMs: Long,
    override val effectDurationMs: Long,
    open val timelineIndex: Int,
    open val creationTimestampMs: Long
) : SerializableEffectParams {
    /**
     * As a data class, its equality and copy cover the content fields as well as the shared ones.
     */
    data class Sticker(
        override val uuid: ParcelUuid,
        override val coordinatesParams: ObjectEffectCoordinatesParams,
        override val startOnTimelineMs: Long,
        override val effectDurationMs: Long,
        override val timelineIndex: Int,
        override val creationTimestampMs: Long,
        val uri: Uri,
        val title: String,
        val isHiRes: Boolean,
        val hiResUrl: String
    ) : SerializableObjectEffectParams(
        uuid,
        coordinatesParams,
        startOnTimelineMs,
        effectDurationMs,
        timelineIndex,
        creationTimestampMs
    )

    data class Text(
        override val uuid: ParcelUuid,
        override val coordinatesParams: ObjectEffectCoordinatesParams,
        override val startOnTimelineMs: Long,
        override val effectDurationMs: Long,
        override val timelineIndex: Int,
        override val creationTimestampMs: Long,
        val bitmapUri: Uri,
        val appearanceParams: TextOnVideoAppearanceParams
    ) : SerializableObjectEffectParams(
        uuid,
        coordinatesParams,
        startOnTimelineMs,
        effectDurationMs,
        timelineIndex,
        creationTimestampMs
    )
}
