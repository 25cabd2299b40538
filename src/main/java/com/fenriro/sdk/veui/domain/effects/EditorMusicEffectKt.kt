/*
 * Derives values from an EditorMusicEffect: its source position as percentages, a speed-adjusted
 * copy, a TrackData view and a field-wise difference check. Each function returns a new value and
 * leaves the receiver unchanged.
 */
@file:JvmName("EditorMusicEffectKt")

package com.fenriro.sdk.veui.domain.effects

import android.util.Range

import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.ext.getEffectDurationWithSpeedEffects

/**
 * Start and end of the music as percents of the source duration.
 */
val EditorMusicEffect.positionRange: Range<Float>
    get() {
        val start = startOnSourceMs.toFloat() / sourceDurationMs * 100
        // The end uses the normal-speed duration because it measures source content covered, not
        // timeline time; startOnSourceMs 2000, normalSpeedEffectDurationMs 3000 and
        // sourceDurationMs 10000 give the range 20 to 50.
        val end = (startOnSourceMs + normalSpeedEffectDurationMs).toFloat() / sourceDurationMs * 100
        return Range(start, end)
    }

fun EditorMusicEffect.recalculateEffect(speedEffects: List<SpeedTimedEffect>): EditorMusicEffect {
    val effectDuration =
        speedEffects.getEffectDurationWithSpeedEffects(
            normalSpeedEffectDurationMs,
            startOnTimelineMs
        )
    // Only effectDurationMs changes, and normalSpeedEffectDurationMs stays the base, so
    // recalculating with new speed effects starts from that base rather than compounding.
    return copy(effectDurationMs = effectDuration)
}

fun EditorMusicEffect.toTrackData(): TrackData =
    TrackData(uuid.uuid, sourceTitle, sourceUri)

/**
 * Compares all attributes except [EditorMusicEffect.waveData], [EditorMusicEffect.type]
 * and [EditorMusicEffect.initialUri].
 */
fun EditorMusicEffect.notEqual(other: EditorMusicEffect): Boolean =
    this.uuid != other.uuid || this.sourceUri != other.sourceUri || this.effectDurationMs != other.effectDurationMs ||
            this.startOnSourceMs != other.startOnSourceMs || this.startOnTimelineMs != other.startOnTimelineMs ||
            this.volume != other.volume || this.timelineIndex != other.timelineIndex ||
            this.playUri != other.playUri || this.normalSpeedEffectDurationMs != other.normalSpeedEffectDurationMs ||
            this.equalizerEffect != other.equalizerEffect || this.sourceTitle != other.sourceTitle ||
            this.sourceDurationMs != other.sourceDurationMs
