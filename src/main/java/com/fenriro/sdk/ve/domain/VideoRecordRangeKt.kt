/*
 * Converts any VideoDetails into a VideoRecordRange, and sums or lists the playback-window lengths
 * of a list of ranges.
 */
@file:JvmName("VideoRecordRangeKt")

package com.fenriro.sdk.ve.domain

import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.ve.player.VideoDrawParams

/**
 * The result gets a fresh random mediaId and DEFAULT draw params.
 */
fun VideoDetails.toVideoRecordRange(): VideoRecordRange = VideoRecordRange(
    durationMs = durationMs,
    speed = speed,
    sourceUri = sourceUri,
    playFromMs = playFromMs,
    playToMs = playToMs,
    mimeType = mimeType,
    rotation = rotation,
    drawParams = VideoDrawParams.DEFAULT
)

/**
 * Calculates total video duration
 */
fun List<VideoRecordRange>.calculateDuration(): Long = fold(0L) { acc, range ->
    val durationMs = range.providePlaybackDurationMs()
    // Adds up the window lengths with no overflow check. An empty list gives 0, and windows of
    // 3000 and 2000 give 5000.
    acc + durationMs
}

/**
 * Returns one entry per range, in list order.
 */
fun List<VideoRecordRange>.toDurationList(): List<Long> = map { it.providePlaybackDurationMs() }
