package com.fenriro.sdk.core.media

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Reads a media file's duration from a path or a URI with MediaExtractor, choosing the first video
 * or audio track according to the video flag. Both public methods delegate to private microsecond
 * readers, which create the extractor and release it in finally, and then convert the result to
 * milliseconds. The shared reader returns the track's declared duration when present and otherwise
 * scans sample timestamps from a seek near the end.
 */
class DurationExtractor(val video: Boolean = true) {

    @Throws(IllegalArgumentException::class, IOException::class)
    fun extractDurationMilliSec(path: String) =
        TimeUnit.MICROSECONDS.toMillis(extractDurationMicroSec(path))

    @Throws(IllegalArgumentException::class, IOException::class)
    fun extractDurationMilliSec(context: Context, uri: Uri, headers: Map<String, String>? = null) =
        TimeUnit.MICROSECONDS.toMillis(extractDurationMicroSec(context, uri, headers))

    @Throws(IllegalArgumentException::class, IOException::class)
    private fun extractDurationMicroSec(path: String): Long {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(path)
            return extractDuration(extractor)
        } finally {
            extractor.release()
        }
    }

    @Throws(IllegalArgumentException::class, IOException::class)
    private fun extractDurationMicroSec(
        context: Context,
        uri: Uri,
        headers: Map<String, String>? = null
    ): Long {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(context, uri, headers)
            return extractDuration(extractor)
        } finally {
            extractor.release()
        }
    }

    @Throws(IllegalArgumentException::class, IOException::class)
    private fun extractDuration(extractor: MediaExtractor): Long {
        // The track must be selected before seeking or advancing, because the extractor only reads
        // samples from selected tracks.
        val trackIndex = selectTrack(extractor, if (video) MIME_PREFIX_VIDEO else MIME_PREFIX_AUDIO)
        extractor.selectTrack(trackIndex)

        val format = extractor.getTrackFormat(trackIndex)

        if (format.containsKey(MediaFormat.KEY_DURATION)) {
            return format.getLong(MediaFormat.KEY_DURATION)
        } else {
            // Duration is not provided, find out the most distant point from the extractor's perspective.
            extractor.seekTo(Long.MAX_VALUE, MediaExtractor.SEEK_TO_CLOSEST_SYNC)

            // getSampleTime returns -1 when no sample is available, so a track with no samples
            // reports -1.
            var lastSyncMicroSec = extractor.getSampleTime()
            // advance steps through the remaining samples, and max keeps the largest timestamp
            // seen even if samples arrive out of order.
            while (extractor.advance()) {
                lastSyncMicroSec = max(lastSyncMicroSec, extractor.getSampleTime())
            }
            return lastSyncMicroSec
        }
    }

    private fun selectTrack(extractor: MediaExtractor, mimePrefix: String): Int {
        val numTracks = extractor.getTrackCount()
        for (i in 0 until numTracks) {
            val format = extractor.getTrackFormat(i)
            val mime = format.getString(MediaFormat.KEY_MIME)
            if (null != mime) {
                if (mime.startsWith(mimePrefix)) {
                    return i
                }
            }
        }
        // Falls back to track 0 when no MIME type matches, so asking an audio-only file for video
        // measures track 0 instead.
        return 0
    }

    companion object {
        const val TAG = "DurationExtractor"
        const val ZERO_DURATION = 0L
        const val MIME_PREFIX_AUDIO = "audio/"
        const val MIME_PREFIX_VIDEO = "video/"
    }
}
