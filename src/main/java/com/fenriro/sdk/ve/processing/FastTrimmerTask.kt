/*
 * Trims each video range into its own MP4 file by copying the source streams through a MediaMuxer.
 * It returns new ranges in input order that point at the written files, with durations measured
 * from the output. A cancel call sets a volatile flag, which is read only before each range
 * starts.
 */
package com.fenriro.sdk.ve.processing

import android.content.Context
import android.media.MediaMuxer
import android.net.Uri
import android.os.Build
import android.util.Log
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.media.MovieCopier
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Trims each video range into its own target file by copying the source streams.
 * Trim bounds are passed to the copier in nanoseconds.
 * */
class FastTrimmerTask(private val context: Context) {

    data class Params(
        val videoRange: VideoRecordRange,
        val targetFile: File,
    )

    @Volatile
    private var cancelled = false
    private val durationExtractor = DurationExtractor()

    @Throws(IllegalArgumentException::class, IOException::class, InterruptedException::class)
    fun execute(params: List<Params>): List<VideoRecordRange> {
        return params.map { (videoRange, targetFile) ->

            if (cancelled) {
                Log.d(TAG, "Interrupted, finish trim")
                throw InterruptedException()
            }
            val avMovie = MovieCopier.getVideoDecoder(context, videoRange.sourceUri)
            // A failure to open audio yields null instead of throwing, so sources without a usable
            // audio track are still trimmed as video only.
            val audioMovie = runCatching {
                MovieCopier.getAudioDecoder(context, videoRange.sourceUri)
            }.getOrNull()
            Log.d(TAG, "Create audio decoder: ${audioMovie != null}")

            val mediaMuxer = MediaMuxer(targetFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            try {
            val videoTrackIndex = mediaMuxer.addTrack(avMovie.mediaFormat)
            // Null when there is no audio decoder or its track cannot be added; audio is then skipped.
            val audioTrackIndex = runCatching {
                audioMovie?.let { mediaMuxer.addTrack(it.mediaFormat) }
            }.getOrNull()
            Log.d(TAG, "Video track index: $videoTrackIndex, Audio track index: $audioTrackIndex")

            val sourceRotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && avMovie.mediaFormat.containsKey("rotation-degrees")) {
                // API 23
                avMovie.mediaFormat.getInteger("rotation-degrees")
            } else {
                0
            }

            // Adds the requested rotation to the one stored in the source and wraps it, e.g.
            // source 270 plus range 180 gives 450 % 360 = 90.
            val resultRotation = (sourceRotation + videoRange.rotation.angle) % 360
            Log.d(TAG, "Rotation: source $sourceRotation, videoRange ${videoRange.rotation.angle}, result $resultRotation")

            mediaMuxer.setOrientationHint(resultRotation)
            mediaMuxer.start()

            // Bounds are converted to nanoseconds, e.g. 1500 ms becomes 1,500,000,000 ns; audio is
            // passed only when its track was added.
            avMovie.makeAVStreamsCopy(
                mediaMuxer,
                videoTrackIndex,
                TimeUnit.MILLISECONDS.toNanos(videoRange.playFromMs),
                TimeUnit.MILLISECONDS.toNanos(videoRange.playToMs),
                audioMovie.takeIf { audioTrackIndex != null },
                audioTrackIndex ?: 0
            )

            mediaMuxer.stop()
            } finally {
                // Released even when adding tracks, starting or copying throws, so the muxer is
                // not leaked.
                mediaMuxer.release()
            }

            // The duration is read back from the written file rather than computed from the range
            // bounds; the log below compares the two.
            val trimmedVideoDuration = durationExtractor.extractDurationMilliSec(context, Uri.fromFile(targetFile), null)

            Log.d(TAG, "DurationMs: trimmedVideo $trimmedVideoDuration, sourceVideoRange ${videoRange.playToMs - videoRange.playFromMs}")

            VideoRecordRange(
                durationMs = trimmedVideoDuration,
                speed = 1.0F,
                sourceUri = Uri.fromFile(targetFile),
                drawParams = videoRange.drawParams
            )
        }
    }

    fun cancel() {
        cancelled = true
    }

    companion object {
        const val TAG = "FastTrimmerTask"
    }
}
