package com.fenriro.sdk.ve.ext

import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.effects.WatermarkAlignment
import com.fenriro.sdk.ve.effects.WatermarkBuilder
import java.util.Stack

/**
 * A copy of the effects with a watermark over the whole video on top; the same effects when the builder gives none.
 */
fun Effects.withWatermark(watermarkBuilder: WatermarkBuilder, alignment: WatermarkAlignment): Effects {
    val watermark = watermarkBuilder.buildWatermarkObject(alignment) ?: return this
    val visual = Stack<VisualTimedEffect>().apply {
        addAll(visualStack)
        push(VisualTimedEffect(watermark))
    }
    val speed = Stack<SpeedTimedEffect>().apply { addAll(speedStack) }
    return Effects(visual, speed)
}

/**
 * Where a position of the source timeline falls in the played (exported) video: each part under a speed effect
 * lasts its length divided by the speed.
 */
fun getAdjustedPositionWithSpeedEffects(speedEffects: List<SpeedTimedEffect>, positionMs: Long): Long {
    var adjusted = positionMs.toDouble()
    speedEffects.forEach { effect ->
        val from = effect.startTotal.toLong()
        val to = minOf(effect.endTotal.toLong(), positionMs)
        if (to > from && effect.speedValue > 0f) {
            adjusted += (to - from) * (1.0 / effect.speedValue - 1.0)
        }
    }
    return Math.round(adjusted)
}

/**
 * The length on the source timeline of something that plays [normalDurationMs] in the played video from the
 * timeline position [startOnTimelineMs] (a sound keeps its pace while speed effects change the video's).
 */
fun List<SpeedTimedEffect>.getEffectDurationWithSpeedEffects(normalDurationMs: Long, startOnTimelineMs: Long): Long {
    if (isEmpty()) return normalDurationMs
    val targetEnd = getAdjustedPositionWithSpeedEffects(this, startOnTimelineMs) + normalDurationMs
    // the adjusted position grows with the timeline position: search the timeline end for the played end
    var low = startOnTimelineMs
    var high = startOnTimelineMs + normalDurationMs * MAX_SPEED_FACTOR
    while (low < high) {
        val mid = (low + high) / 2
        if (getAdjustedPositionWithSpeedEffects(this, mid) < targetEnd) low = mid + 1 else high = mid
    }
    return low - startOnTimelineMs
}

private const val MAX_SPEED_FACTOR = 8L
