/*
 * Runs one recording through two MediaCodec encoders into an MPEG-4 MediaMuxer. prepare creates
 * the video encoder and the input surface that frames are drawn into, the audio encoder only when
 * there are audio sources, and the muxer. startRecording fixes the time base. Each
 * frameAvailableSoon drains encoded video, and each audio send mixes, queues and drains audio;
 * both paths hold one lock and report to the encoder sync. The muxer starts once every expected
 * track has a format, and stopRecording ends both streams, drains them, stops and releases
 * everything, and reports the result.
 */
package com.fenriro.sdk.core.encoding

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import android.util.Size
import android.view.Surface
import com.fenriro.sdk.core.IRecordingCompleted
import com.fenriro.sdk.core.encoding.sync.IEncoderSync
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.media.RecordingParams
import java.io.File
import java.nio.ByteBuffer

/**
 * Encodes the frames drawn into [getInputSurface] (video) and the PCM samples sent through [getAudioSender] (audio,
 * mixed from the given sources) into an MP4 file at [outputPath].
 *
 * @param timeBaseNs the presentation time of the first frame; 0 to take the time [startRecording] is called
 */
class MediaMuxerWrapper(
    private val recordingCompleted: IRecordingCompleted?,
    private val recordingListenerHandler: RecordingListenerHandler?,
    private val outputPath: String,
    private val audioEncodeData: AudioEncodeData,
    private val encoderSync: IEncoderSync?,
    timeBaseNs: Long?,
    private val speed: Float,
    private val videoFormat: MediaFormat?,
    private val size: Size
) {

    /**
     * Serialises audio sends, frame drains and stop so the codecs, the muxer and the track fields
     * are never used by two callers at once.
     */
    private val lock = Any()
    /**
     * A null time base becomes 0, and startRecording replaces any value of 0 or below with
     * System.nanoTime().
     */
    private var recordBaseFrameNs = timeBaseNs ?: 0L
    private var muxer: MediaMuxer? = null
    private var videoEncoder: MediaCodec? = null
    private var audioEncoder: MediaCodec? = null
    private var surface: Surface? = null
    /**
     * -1 until addTrack gets an index from the muxer.
     */
    private var videoTrack = -1
    private var audioTrack = -1
    /**
     * No sample is written before this is true, and the muxer is stopped only when it is true.
     */
    private var muxerStarted = false
    /**
     * Presentation times, in microseconds, of the latest and the first written video samples; -1
     * means nothing has been written, which makes the duration 0.
     */
    private var lastVideoPtsUs = 0L
    private var firstVideoPtsUs = -1L
    /**
     * With no audio sources there is no mixer, so there is also no audio encoder or audio track.
     */
    private val mixer = if (audioEncodeData.isEmpty()) null else AudioEncodeSourceMixer(audioEncodeData.sources)
    /**
     * Reused by every drain; all drains run under lock.
     */
    private val bufferInfo = MediaCodec.BufferInfo()

    private val audioSender = object : IAudioDataSender {
        override fun sendAudioData(sourceId: Int, buffer: ByteBuffer, timeStampNs: Long) {
            synchronized(lock) {
                // When addSamples returns null nothing is queued, but the encoder's pending output
                // is still drained.
                val mixed = mixer?.addSamples(sourceId, buffer, timeStampNs)
                if (mixed != null) {
                    queueAudio(mixed.buffer, mixed.timeStampNs)
                }
                drain(audioEncoder, isVideo = false, endOfStream = false)
            }
            // Tells the encoder sync that the audio part is done, after the lock has been
            // released.
            encoderSync?.setAudioEncoded()
        }
    }

    /**
     * Throws unless prepare has run and stopRecording has not; release sets the surface back to
     * null.
     */
    val inputSurface: Surface
        get() = requireNotNull(surface) { "prepare() must be called first" }

    @Throws(java.io.IOException::class)
    fun prepare() {
        // Without a given format, one is built from the size and speed.
        val format = videoFormat ?: RecordingParams.prepareVideoFormatForRecording(size, speed)
        videoEncoder = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME)!!).apply {
            configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            // MediaCodec requires the input surface to be created after configure and before
            // start.
            surface = createInputSurface()
            start()
        }
        // The audio encoder exists only when the mixer does, and addTrack relies on this to decide
        // whether to wait for an audio track.
        if (mixer != null) {
            val audioFormat = RecordingParams.getAudioFormat()
            audioEncoder = MediaCodec.createEncoderByType(RecordingParams.getAudioMIME()).apply {
                configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                start()
            }
        }
        // Created now but started only in addTrack, once the encoders have reported their output
        // formats.
        muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    }

    fun startRecording() {
        // A time base given to the constructor is kept; otherwise recording time counts from this
        // call.
        if (recordBaseFrameNs <= 0L) {
            recordBaseFrameNs = System.nanoTime()
        }
        recordingListenerHandler?.sendRecordingChanged(true)
    }

    fun getRecordBaseFrame(): Long = recordBaseFrameNs

    fun getAudioSender(): IAudioDataSender = audioSender

    /**
     * A frame has been drawn into the input surface: its encoded output is written out.
     */
    fun frameAvailableSoon() {
        // Does not wait for the new frame: it takes whatever output is ready and returns at the
        // first 10 ms with none.
        synchronized(lock) {
            drain(videoEncoder, isVideo = true, endOfStream = false)
        }
        encoderSync?.setVideoEncoded()
        // Posts the span written so far to the listener, in milliseconds.
        recordingListenerHandler?.sendRecordingProgress(recordedDurationMs().toInt())
    }

    /**
     * Ends both streams, writes what is left and closes the file.
     */
    fun stopRecording() {
        synchronized(lock) {
            try {
                // The surface-fed video encoder is told that no more frames will come; its output
                // is then drained until the end-of-stream buffer arrives or the poll limit is
                // reached.
                videoEncoder?.signalEndOfInputStream()
                drain(videoEncoder, isVideo = true, endOfStream = true)
                audioEncoder?.let { encoder ->
                    val index = encoder.dequeueInputBuffer(TIMEOUT_US)
                    if (index >= 0) {
                        encoder.queueInputBuffer(index, 0, 0, lastVideoPtsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    }
                    drain(encoder, isVideo = false, endOfStream = true)
                }
                // MediaMuxer.stop throws on a muxer that never started, so it is called only after
                // a start.
                muxer?.takeIf { muxerStarted }?.stop()
            } catch (e: IllegalStateException) {
                Log.w(TAG, "Cannot finish recording", e)
            } finally {
                release()
            }
        }
        // release does not reset muxerStarted, so success still means that samples could be
        // written and that the file exists.
        val file = File(outputPath)
        val success = muxerStarted && file.exists()
        recordingCompleted?.sendRecordingCompleted(success, file)
        recordingListenerHandler?.sendRecordingChanged(false)
        // Uses the times stored before release, so the length is still available.
        recordingListenerHandler?.sendRecordingCompleted(RecordedVideoInfo(outputPath, recordedDurationMs()))
    }

    /** Recording is finished when [stopRecording] returns. */
    fun waitForFinish() = Unit

    /**
     * For example, a first sample at 1,000,000 µs and a last at 3,500,000 µs give 2500 ms.
     */
    private fun recordedDurationMs(): Long =
        if (firstVideoPtsUs < 0) 0L else CoreTimeUtils.micro2milli(lastVideoPtsUs - firstVideoPtsUs)

    /**
     * Spreads the mixed samples over as many encoder input buffers as needed, stamping each buffer
     * with the time of its first byte.
     */
    private fun queueAudio(samples: ByteBuffer, timeStampNs: Long) {
        val encoder = audioEncoder ?: return
        samples.rewind()
        while (samples.hasRemaining()) {
            val index = encoder.dequeueInputBuffer(TIMEOUT_US)
            // With no free input buffer, output is drained so the encoder can move on, and the
            // loop tries again.
            if (index < 0) {
                drain(encoder, isVideo = false, endOfStream = false)
                continue
            }
            // A null input buffer ends queuing; the remaining samples are not sent.
            val input = encoder.getInputBuffer(index) ?: return
            input.clear()
            val count = minOf(input.remaining(), samples.remaining())
            // The slice starts at the current position of samples, so limiting it to count copies
            // exactly the next count bytes.
            val slice = samples.slice().apply { limit(count) }
            input.put(slice)
            // The offset is read before the position moves, so it is the time of this chunk's
            // first byte, measured from timeStampNs.
            val ptsNs = timeStampNs + RecordingParams.audioBufferPosition2TimeNanoSec(samples.position())
            samples.position(samples.position() + count)
            // Nanoseconds are cut to whole milliseconds and then turned into microseconds:
            // 12,345,678 ns becomes 12 ms and then 12,000 µs.
            encoder.queueInputBuffer(index, 0, count, CoreTimeUtils.nano2milli(ptsNs) * 1000L, 0)
        }
    }

    /**
     * Moves the ready output of one encoder into the muxer. Without endOfStream it returns at the
     * first 10 ms timeout; with it, it keeps polling until the end-of-stream buffer or the 51st
     * timeout.
     */
    private fun drain(encoder: MediaCodec?, isVideo: Boolean, endOfStream: Boolean) {
        encoder ?: return
        var tries = 0
        while (true) {
            val index = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US)
            when {
                index == MediaCodec.INFO_TRY_AGAIN_LATER -> {
                    if (!endOfStream || ++tries > MAX_EOS_TRIES) return
                }
                // The encoder reports its output format before its data; that format becomes its
                // muxer track.
                index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> addTrack(encoder.outputFormat, isVideo)
                index >= 0 -> {
                    val data = encoder.getOutputBuffer(index)
                    // Codec-specific data already travels in the output format passed to addTrack,
                    // so it is not written as a sample.
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        bufferInfo.size = 0
                    }
                    val track = if (isVideo) videoTrack else audioTrack
                    // Output that arrives before the muxer starts, such as video before the audio
                    // track exists, is released without being written.
                    if (bufferInfo.size > 0 && data != null && muxerStarted && track >= 0) {
                        data.position(bufferInfo.offset)
                        data.limit(bufferInfo.offset + bufferInfo.size)
                        muxer?.writeSampleData(track, data, bufferInfo)
                        if (isVideo) {
                            // Only written video samples count toward the recorded duration.
                            if (firstVideoPtsUs < 0) firstVideoPtsUs = bufferInfo.presentationTimeUs
                            lastVideoPtsUs = bufferInfo.presentationTimeUs
                        }
                    }
                    // Every output buffer is returned to the encoder, whether or not it was
                    // written, so the encoder does not run out of buffers.
                    encoder.releaseOutputBuffer(index, false)
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
                }
            }
        }
    }

    /**
     * Registers an encoder's track and starts the muxer once every expected track is known.
     */
    private fun addTrack(format: MediaFormat, isVideo: Boolean) {
        val muxer = muxer ?: return
        // The muxer does not accept tracks after it has started.
        if (muxerStarted) return
        if (isVideo) videoTrack = muxer.addTrack(format) else audioTrack = muxer.addTrack(format)
        // Starts only when video has a track and, if there is an audio encoder, audio has one too.
        if (videoTrack >= 0 && (audioEncoder == null || audioTrack >= 0)) {
            muxer.start()
            muxerStarted = true
        }
    }

    /**
     * Failures from stop are ignored so that release still runs. The fields are set to null so
     * that later drains and queues find no codec and return.
     */
    private fun release() {
        runCatching { videoEncoder?.stop() }
        videoEncoder?.release()
        runCatching { audioEncoder?.stop() }
        audioEncoder?.release()
        runCatching { muxer?.release() }
        surface?.release()
        videoEncoder = null
        audioEncoder = null
        muxer = null
        surface = null
    }

    private companion object {
        const val TAG = "MediaMuxerWrapper"
        /**
         * Timeout for every dequeue of an input or output buffer.
         */
        const val TIMEOUT_US = 10_000L
        /**
         * An end-of-stream drain gives up after this many empty polls, about half a second at 10
         * ms each.
         */
        const val MAX_EOS_TRIES = 50
    }
}
