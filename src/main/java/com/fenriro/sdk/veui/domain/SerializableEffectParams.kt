package com.fenriro.sdk.veui.domain

/**
 * An effect as stored in the session (draft) file: where it starts on the timeline and how long it lasts.
 */
interface SerializableEffectParams {
    val startOnTimelineMs: Long
    val effectDurationMs: Long
}

/**
 * A visual, time or mask effect as stored in the session file: the simple class name of its drawable,
 * its timing, the drawable type (1 visual, 3 time, 4 mask) and, for masks, the mask uri.
 */
data class SerializableTimedEffectParams(
    val effectClass: String,
    val start: Long,
    val duration: Long,
    val type: Int,
    val effectUri: String
) : SerializableEffectParams {
    override val startOnTimelineMs: Long get() = start
    override val effectDurationMs: Long get() = duration
    val drawableClassName: String get() = effectClass
    val additionalInfo: String get() = effectUri
}

/** The colour (LUT) effect as stored in the session file: its name. */
data class SerializableColorParams(val title: String)
