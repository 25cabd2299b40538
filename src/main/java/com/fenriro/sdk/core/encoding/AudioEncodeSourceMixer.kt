package com.fenriro.sdk.core.encoding

import android.util.SparseArray
import android.util.SparseIntArray
import androidx.core.util.valueIterator
import com.fenriro.sdk.core.media.RecordingParams.audioBufferPosition2TimeNanoSec
import com.fenriro.sdk.core.media.RecordingParams.audioTimeNanoSec2BufferPosition
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.LinkedList
import kotlin.math.min

/**
 * Not thread safe!
 *
 * Class for adding samples from different sources and mixing them. Mixing buffer size is limited
 * by the source whose queued samples end first.
 *
 * @param audioSources list of expected buffers to mix
 */
class AudioEncodeSourceMixer(audioSources: List<AudioEncodeSourceParams>) {
    /**
     * One queue per source id; addSamples must be given one of these ids.
     */
    private val audioDataHolder = SparseArray<LinkedList<AudioSamplesHolder>>(audioSources.size)
        .also { holder ->
            audioSources.forEach { audioSource ->
                holder.put(audioSource.id, LinkedList())
            }
        }
    private val audioVolumes = SparseIntArray(audioSources.size).also { holder ->
        val isMicUsed = audioSources.any { it.isMicUsed() }
        audioSources.forEach { audioSource ->
            val volume = if (isMicUsed && !audioSource.isMicUsed()) BACKGROUND_VOLUME else DEFAULT_VOLUME
            holder.put(audioSource.id, volume)
        }
    }

    /**
     * Add audio samples and [timeStampNs]. Sample [buffer] will be rewound
     *
     * @param id ID of added buffer
     * @param buffer all audio samples
     * @param timeStampNs the timestamp of the first sample
     *
     * @return mixed samples or null if not all audio sources have been added yet
     */
    fun addSamples(id: Int, buffer: ByteBuffer, timeStampNs: Long): AudioSamplesHolder? {
        // Position tracks how much of the buffer is consumed, so it must start at zero.
        buffer.rewind()
        audioDataHolder[id].add(AudioSamplesHolder(timeStampNs, buffer))
        return processAudio()
    }

    /**
     * Empty internal buffer and return every [AudioSamplesHolder] that can be mixed from the
     * sources added so far
     */
    fun flush(): List<AudioSamplesHolder> {
        val samplesList = arrayListOf<AudioSamplesHolder>()
        // Stops as soon as any source queue runs dry; data left in the other queues stays queued.
        while (true) {
            val samples = processAudio()
            if (samples == null) {
                break
            }
            samplesList.add(samples)
        }

        return samplesList
    }

    /**
     * Mix all sources in one [AudioSamplesHolder]. Only content which exist for all sources at the
     * moment will be mixed.
     *
     * @return mixed [AudioSamplesHolder] or null if we don't have all audio sources ready yet
     */
    private fun processAudio(): AudioSamplesHolder? {
        // Nothing can be mixed until every source has at least one buffer queued.
        if (audioDataHolder.valueIterator().asSequence().any { queue -> queue.isEmpty() }) {
            return null
        }

        // A single source is passed through as is, with no volume applied.
        if (audioDataHolder.size() == 1) {
            return audioDataHolder.valueAt(0).pop()
        }

        // All times here are nanoseconds. The output starts at the earliest unconsumed sample
        // among the head buffers.
        val startProcessingTimeNanoSec = audioDataHolder.valueIterator().asSequence()
            .map { queue ->
                val holder = queue.first
                holder.timeStampNs + audioBufferPosition2TimeNanoSec(holder.buffer.position())
            }
            .minOrNull() ?: Long.MAX_VALUE

        // Past the earliest end of the last queued buffers, some source has no data yet.
        val stopProcessingTimeNanoSec = audioDataHolder.valueIterator().asSequence()
            .map { queue ->
                val holder = queue.last
                holder.timeStampNs + audioBufferPosition2TimeNanoSec(holder.buffer.limit())
            }
            .minOrNull() ?: Long.MAX_VALUE

        // Be sure max processing size doesn't bigger than MAX_BUFFER_SIZE
        val maxProcessingTimeNanoSec = startProcessingTimeNanoSec + audioBufferPosition2TimeNanoSec(MAX_BUFFER_SIZE)
        val finalProcessingTimeNanoSec = min(maxProcessingTimeNanoSec, stopProcessingTimeNanoSec)

        // The direct buffer starts zeroed, so ranges no source covers stay silent.
        val buffer = ByteBuffer
            .allocateDirect(audioTimeNanoSec2BufferPosition(finalProcessingTimeNanoSec - startProcessingTimeNanoSec))
            .order(ByteOrder.nativeOrder())

        for (i in 0 until audioDataHolder.size()) {
            val audioSourceId = audioDataHolder.keyAt(i)
            val sourceQueue = audioDataHolder[audioSourceId]
            // Sums this source's unconsumed duration that falls before finalProcessingTimeNanoSec.
            val processSourceMillis = sourceQueue
                .fold(0L) { accSourceProcessingTimeMicros, sourceHolder ->
                    val sourceHolderStartMillis = sourceHolder.timeStampNs
                    val sourceHolderStopMillis =
                        sourceHolderStartMillis + audioBufferPosition2TimeNanoSec(sourceHolder.buffer.limit())

                    if (sourceHolderStartMillis + audioBufferPosition2TimeNanoSec(sourceHolder.buffer.position()) <= finalProcessingTimeNanoSec) {
                        val holderMaxProcessingTime = min(sourceHolderStopMillis, finalProcessingTimeNanoSec)
                        accSourceProcessingTimeMicros +
                                holderMaxProcessingTime -
                                (sourceHolderStartMillis + audioBufferPosition2TimeNanoSec(sourceHolder.buffer.position()))
                    } else {
                        accSourceProcessingTimeMicros
                    }
                }

            val sourceSamplesCount = audioTimeNanoSec2BufferPosition(processSourceMillis)
            // Aligns this source's samples to the end of the output. For example, 6 ms of data in
            // a 10 ms buffer fills only the last 6 ms.
            buffer.position(buffer.limit() - sourceSamplesCount)

            val iterator = sourceQueue.iterator()
            while (iterator.hasNext()) {
                val holder = iterator.next()
                mixSamples(holder.buffer, buffer, audioVolumes[audioSourceId])
                // Fully consumed holders are dropped; partly consumed ones keep their position for
                // the next round.
                if (!holder.buffer.hasRemaining()) {
                    iterator.remove()
                }
            }
        }
        // Rewound so the caller reads the mixed data from the start.
        buffer.rewind()

        return AudioSamplesHolder(startProcessingTimeNanoSec, buffer)
    }

    data class AudioSamplesHolder(val timeStampNs: Long, val buffer: ByteBuffer)

    companion object {
        // accuracy of the volume coefficient
        private const val DEFAULT_VOLUME = 256
        // defines the volume of non-microphone audio when a microphone is used
        private const val BACKGROUND_VOLUME = 32
        // maximum size of the buffer (bytes)
        private const val MAX_BUFFER_SIZE = 30000

        init {
            // Provides the native mixSamples implementation.
            System.loadLibrary("native-core-sdk")
        }

        /**
         * Function for mixing buffers. Samples from [sourceBuffer] will be mixed into the [mixBuffer]
         * with respect to [volume].
         *
         * @param sourceBuffer buffer for mixing with known [ByteBuffer.position] and [ByteBuffer.limit]
         * @param mixBuffer destination buffer for mixing with known [ByteBuffer.position]
         * @param volume the volume coefficient applied for summing value
         */
        @Suppress("KotlinJniMissingFunction")
        @JvmStatic
        external fun mixSamples(sourceBuffer: ByteBuffer, mixBuffer: ByteBuffer, volume: Int)
    }
}
