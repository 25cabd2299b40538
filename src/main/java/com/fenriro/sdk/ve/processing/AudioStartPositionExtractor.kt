/*
 * Finds the timestamp, in microseconds, of the first audio sample in a media source. Each public
 * entry point opens a MediaExtractor from a file path or a content URI and passes it to a shared
 * private routine. If opening fails, the entry point releases the extractor and rethrows. The
 * routine picks the first track whose MIME type starts with "audio/", seeks to zero and reads the
 * sample time. It releases the extractor in every case and returns 0 when it logs an error.
 */
package com.fenriro.sdk.ve.processing

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.util.Log
import java.io.IOException

object AudioStartPositionExtractor {

    private const val TAG = "AudioStartPosExtractor"
    private const val MIME_PREFIX_AUDIO = "audio/"

    /**
     * An unreadable path throws IOException to the caller.
     */
    @Throws(IOException::class)
    @JvmStatic
    fun extractStartPositionMicroSec(path: String): Long {
        val extractor = MediaExtractor()
        try {
            // The private overload, which normally releases the extractor, is never reached on
            // this failure, so the extractor is released here.
            extractor.setDataSource(path)
        } catch (e: Exception) {
            extractor.release()
            throw e
        }
        return extractStartPositionMicroSec(extractor)
    }

    @Throws(IOException::class)
    @JvmStatic
    fun extractStartPositionMicroSec(context: Context, uri: Uri, headers: Map<String, String>? = null): Long {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(context, uri, headers)
        } catch (e: Exception) {
            extractor.release()
            throw e
        }
        return extractStartPositionMicroSec(extractor)
    }

    private fun extractStartPositionMicroSec(extractor: MediaExtractor): Long {
        // This stays 0 whenever a caught exception skips the assignment below.
        var startPositionUs = 0L
        try {
            val audioTrackIndex = getTrackIndex(extractor, MIME_PREFIX_AUDIO)
            extractor.selectTrack(audioTrackIndex)
            // Seeking to the previous sync sample from time 0 leaves the extractor on the track's
            // first sync sample. sampleTime is -1 if no sample is available.
            extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            startPositionUs = extractor.sampleTime
        } catch (e: IOException) {
            Log.e(TAG, "Cannot extract audio start pos", e)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "Cannot extract audio start pos", e)
        } finally {
            // The passed-in extractor is released whether or not an exception occurs, so callers
            // must not use it afterwards.
            extractor.release()
        }
        return startPositionUs
    }

    private fun getTrackIndex(extractor: MediaExtractor, mimePrefix: String): Int {
        val numTracks = extractor.trackCount
        for (i in 0 until numTracks) {
            val format = extractor.getTrackFormat(i)
            val mime = format.getString(MediaFormat.KEY_MIME)
            // Tracks with no MIME string are skipped. The first match wins, so with two audio
            // tracks the lower index is returned. With no match the method returns -1.
            if (mime?.startsWith(mimePrefix) == true) {
                return i
            }
        }
        return -1
    }
}
