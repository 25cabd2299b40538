/*
 * Runs duration lookup and audio decoding for a URI as suspend calls on the Default dispatcher, so
 * the caller's thread is never blocked. Reading the duration catches argument and I/O errors and
 * yields 0, while decoding errors reach the caller. Decoded bytes are read as 16-bit samples and
 * packed with the sample rate and channel count into SoundRawData.
 */
package com.fenriro.sdk.ve.flow.music

import android.content.Context
import android.net.Uri
import android.util.Log

import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.domain.SoundRawData
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.ve.media.AudioDecodeWork

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MusicDataExtractorImpl(private val context: Context) : MusicDataExtractor {

    override suspend fun extractDurationMs(uri: Uri): Long {
        return withContext(Dispatchers.Default) {
            // This stays 0 when either caught exception is thrown, so a failed read returns the
            // same value as a zero-length track.
            var result = 0L

            try {
                val extractor = DurationExtractor(false)
                result = extractor.extractDurationMilliSec(context, uri)
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "DurationExtractor exception: ${e.message}")
            } catch (e: IOException) {
                Log.w(TAG, "DurationExtractor exception: ${e.message}")
            }

            result
        }
    }

    override suspend fun extractRawData(uri: Uri, reduce: Boolean): SoundRawData {
        return withContext(Dispatchers.Default) {
            // When reduce is true the reduced decode is used; otherwise the full decode runs with
            // its third argument set to true.
            val decodedResult =
                if (reduce) AudioDecodeWork.decodeReduced(context, uri)
                else AudioDecodeWork.decode(context, uri, true)

            SoundRawData(
                sampleRate = decodedResult.sampleRate,
                channel = decodedResult.channels,
                samples = decodedResult.byteBuffer.let { buffer ->
                    // 16-bit PCM in the platform's byte order
                    buffer.rewind()
                    // After rewind, remaining covers the whole buffer up to its limit, and halving
                    // it counts 2-byte samples. A 10-byte buffer gives 5 shorts, and an odd
                    // trailing byte is left unread.
                    ShortArray(buffer.remaining() / 2).also {
                        buffer.order(java.nio.ByteOrder.nativeOrder()).asShortBuffer().get(it)
                    }
                }
            )
        }
    }

    companion object {
        private const val TAG = "MusicDataExtractorImpl"
    }
}
