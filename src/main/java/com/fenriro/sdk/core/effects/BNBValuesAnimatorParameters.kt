package com.fenriro.sdk.core.effects

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Timing of an animated effect value, passed packed to the native easing functions: an animation of [durationMs]
 * after [delayMs], started [startOffsetMs] into the effect, repeated [repeatCount] times with [repeatDelayMs]
 * between repeats, going back and forth when [reverse].
 */
class BNBValuesAnimatorParameters(
    val durationMs: Long,
    val delayMs: Long,
    val startOffsetMs: Long,
    val repeatDelayMs: Long,
    val repeatCount: Int,
    val reverse: Boolean
) {
    /** Four longs, then two ints (the repeat count, and 1 or 0 for reverse), in native byte order. */
    val packed: ByteBuffer = ByteBuffer.allocateDirect(PACKED_SIZE).order(ByteOrder.nativeOrder()).apply {
        putLong(durationMs)
        putLong(delayMs)
        putLong(startOffsetMs)
        putLong(repeatDelayMs)
        putInt(repeatCount)
        putInt(if (reverse) 1 else 0)
        rewind()
    }

    companion object {
        const val PACKED_SIZE = 4 * 8 + 2 * 4
    }
}
