/*
 * Loops an audio file a fractional number of times and writes the result as WAV, working on the
 * default dispatcher. A count of one or less returns the source file untouched. Otherwise the
 * decoded PCM buffer is copied whole repeatedly, ending with a partial copy.
 */
package com.fenriro.sdk.veui.domain

import android.content.Context
import android.net.Uri
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.ve.domain.RepeatedAudioMaker
import com.fenriro.sdk.ve.media.AudioDecodeWork
import com.fenriro.sdk.ve.media.WavWriter
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.withContext

internal class WavRepeatedAudioMaker(private val context: Context) : RepeatedAudioMaker {
    override suspend fun make(source: File, dest: File, loopCount: Double): File = withContext(CoroutineDispatcherProvider.default) {
        if (loopCount <= 1.0) {
            return@withContext source
        }

        val uri = Uri.fromFile(source)
        val decodedAudioData = AudioDecodeWork.decode(context, uri, false)

        val byteBuffer = decodedAudioData.byteBuffer
        val capacity = byteBuffer.capacity()
        val source = ByteArray(capacity)
        byteBuffer.get(source)

        // repeat the decoded samples until the requested length is filled
        val totalLength = (capacity * loopCount).roundToInt()
        val result = ByteArray(totalLength)
        var offset = 0
        var blockLength = capacity
        // For example, a capacity of 1000 and a loopCount of 2.5 give 2500 bytes, filled by blocks
        // of 1000, 1000, then 2500 % 1000 = 500.
        while (true) {
            source.copyInto(result, offset, 0, blockLength)
            offset += blockLength
            blockLength = if (totalLength - offset < capacity) {
                totalLength % capacity
            } else {
                capacity
            }

            if (offset >= totalLength) {
                break
            }
        }

        WavWriter.makeWav(dest, result, decodedAudioData.channels, decodedAudioData.sampleRate)
        // When looping was applied, dest is returned rather than source.
        dest
    }
}
