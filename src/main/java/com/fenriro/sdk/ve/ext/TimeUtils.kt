package com.fenriro.sdk.ve.ext

import com.fenriro.sdk.core.media.RecordingParams
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit

/**
 * Time and PCM buffer maths of the editor's audio (16-bit samples).
 */
object TimeUtils {

    private const val BYTES_PER_SAMPLE = 2

    @JvmStatic
    fun milli2nanoWithSpeed(ms: Long, speed: Float): Long = (TimeUnit.MILLISECONDS.toNanos(ms) / speed).toLong()

    /** The part of a millisecond, in ns, as long as it lasts at the speed. */
    @JvmStatic
    fun getCorrectedTime(remainderNs: Int, speed: Float): Long = (remainderNs / speed).toLong()

    @JvmStatic
    fun samplesToTimeNs(samples: Int, sampleRate: Int): Long = samples.toLong() * TimeUnit.SECONDS.toNanos(1) / sampleRate

    /** The byte offset of a time in a buffer of the given format, at a frame (all channels) boundary. */
    @JvmStatic
    fun audioTimeNanoSec2BufferPosition(timeNs: Long, channels: Int, sampleRate: Int): Int {
        val frames = timeNs * sampleRate / TimeUnit.SECONDS.toNanos(1)
        return (frames * channels * BYTES_PER_SAMPLE).toInt()
    }

    /** The byte offset of a time in a recording-format buffer, rounded down to whole blocks. */
    @JvmStatic
    fun audioTimeNanoSec2BufferPositionBlocked(timeNs: Long, blockSize: Int): Int {
        val position = audioTimeNanoSec2BufferPosition(timeNs, RecordingParams.getChannelCount(), RecordingParams.getAudioSampleRate())
        return position - position % blockSize
    }

    /** The byte offset of a time (seconds) in a recording-format buffer. */
    @JvmStatic
    fun audioTimeSec2BufferPosition(timeSec: Double): Int =
        audioTimeNanoSec2BufferPosition((timeSec * TimeUnit.SECONDS.toNanos(1)).toLong(), RecordingParams.getChannelCount(), RecordingParams.getAudioSampleRate())

    /** As [audioTimeSec2BufferPosition], rounded down to whole blocks. */
    @JvmStatic
    fun audioTimeSec2BufferPositionBlocked(timeSec: Double, blockSize: Int): Int {
        val position = audioTimeSec2BufferPosition(timeSec)
        return position - position % blockSize
    }

    @JvmStatic
    fun allocateAudioBuffer(durationNs: Long, channels: Int, sampleRate: Int): ByteBuffer =
        ByteBuffer.allocateDirect(audioTimeNanoSec2BufferPosition(durationNs.coerceAtLeast(0), channels, sampleRate))
            .order(ByteOrder.nativeOrder())

    /** A buffer for audio of the recording format (see [RecordingParams]). */
    @JvmStatic
    fun allocateUsualAudioBuffer(durationNs: Long): ByteBuffer =
        allocateAudioBuffer(durationNs, RecordingParams.getChannelCount(), RecordingParams.getAudioSampleRate())
}
