package com.fenriro.sdk.cameraui.domain

import com.fenriro.sdk.core.media.VideoDetails
import java.util.Stack

/**
 * Class keeps list of recorded video chunks.
 *
 * @property minDurationMs - minimum total duration of the videos list.
 */
data class VideoRecordingTimeline(
    private val stack: Stack<VideoDetails> = Stack(),
    private val minDurationMs: Long
) {

    init {
        if (minDurationMs < 0) {
            throw IllegalArgumentException("Invalid 'minDuration' = $minDurationMs" + ", cannot be negative!")
        }
    }

    fun add(video: VideoDetails) {
        stack.push(video)
    }

    fun isEmpty(): Boolean {
        return stack.isEmpty()
    }

    // Removes the object at the top of this stack and returns that object as the value of this function.
    fun removeLast(): VideoDetails? {
        return if (isEmpty()) {
            null
        } else {
            stack.pop()
        }
    }

    // Returns a copy of the stack - operations with this list will not affect the source stack
    fun list() = stack.toList()

    operator fun contains(video: VideoDetails): Boolean {
        return stack.contains(video)
    }

    // Returns video full duration assuming that it was recorded at standard (1.0x) speed
    fun recordedDurationNormalSpeed(): Long {
        return list().sumOf {
            // Scales each chunk by its speed. 2000 ms with speed 2.0 counts as 4000.
            (it.durationMs * it.speed).toDouble()
        }.toLong()
    }

    // Returns video full duration (playback) as it was recorded without speed modifications
    fun recordedDurationMs(): Long {
        // Each duration is cut to Int before summing, so values above Int.MAX_VALUE wrap.
        return list().sumBy { it.durationMs.toInt() }.toLong()
    }

    fun isPrepared() = stack
        .toList()
        .sumBy { it.durationMs.toInt() }
        .let {
            // The timeline counts as prepared once the summed durations reach minDurationMs. With
            // a minimum of 0, an empty timeline is prepared.
            it >= minDurationMs
        }

    fun clear() {
        stack.clear()
    }

    fun last(): VideoDetails {
        // Throws NoSuchElementException when the timeline is empty, unlike removeLast, which
        // returns null.
        return stack.lastElement()
    }
}
