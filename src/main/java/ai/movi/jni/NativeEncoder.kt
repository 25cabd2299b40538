/*
 * Encodes frames drawn through EGL and chunks of 16-bit PCM audio with MediaCodec, and muxes the
 * compressed output into an MPEG-4 file. The constructor builds whichever encoders are enabled. It
 * wraps the video encoder's input Surface in an EGL window surface that shares Movi.mainContext
 * and makes that surface current, then opens the MediaMuxer. Video is fed through canEncodeFrame
 * and then encodeFrame; audio is fed through audioDequeueInputBuffer and then
 * audioQueueInputBuffer. The gate methods first call drainEncoder, which moves encoded output into
 * the muxer. The muxer starts only after each existing encoder has reported its output format and
 * been given a track; finishEncoding then sends end of stream, drains both codecs and calls
 * release.
 */
package ai.movi.jni

import ai.movi.Movi
import ai.movi.MoviError
import ai.movi.internal.ErrorCollector
import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.os.Build
import android.util.Log
import android.view.Surface
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Encodes audio and video with MediaCodec and writes them into an MP4 file with MediaMuxer.
 */
@SuppressLint("NewApi")
class NativeEncoder @Throws(IOException::class) constructor(videoWidth:Int, videoHeight:Int, videoBitrate:Int, videoFrameRate:Int, videoEnabled:Boolean,
                             audioSampleRate: Int,audioBitRate: Int,audioChannelCount:Int,samplesPerFrame:Int,audioEnabled:Boolean,
                             outputPath:String) {
    /**
     * Fixed codec settings; AUDIO_ENCODING_FORMAT is PCM 16-bit, so the bytes-per-sample choice in
     * the constructor resolves to 2.
     */
    companion object {
        //Audio Supported Encoding Formats
        private const val AUDIO_MIME_TYPE = "audio/mp4a-latm"
        private const val AUDIO_PROFILE = MediaCodecInfo.CodecProfileLevel.AACObjectLC // AAC Low Complexity
        private const val AUDIO_ENCODING_FORMAT = AudioFormat.ENCODING_PCM_16BIT
        //Video Supported Encoding Formats
        private const val VIDEO_MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC
        /**
         * The Surface colour format means the video encoder takes frames from its own input
         * Surface, drawn through EGL, rather than from byte buffers.
         */
        private const val VIDEO_COLOUR_FORMAT = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
    }

    /**
     * EGL wrapper around the video encoder's input Surface; null when video is disabled, and again
     * after release.
     */
    private var inputSurface: CodecInputSurface? = null
    /**
     * Per-encoder state; each is null when its stream is disabled or its setup was skipped, and
     * again after release.
     */
    private var videoEncoder: EncoderInfo? = null
    private var audioEncoder: EncoderInfo? = null

    /**
     * Null if creation failed in the constructor, and after release; drainEncoder does nothing
     * while it is null.
     */
    private var muxer: MediaMuxer? = null
    /**
     * Set once the last existing encoder's track is added and the muxer is started;
     * writeSampleData is only called while it is true.
     */
    private var muxerStarted = false
    /**
     * Index of the audio input buffer handed out by audioDequeueInputBuffer, or -1 when none is
     * held; audioQueueInputBuffer submits this index and resets it to -1.
     */
    private var audioInputIndex: Int = -1
    /**
     * Cached input buffer array, filled only below Lollipop, where buffers are looked up by index
     * instead of through getInputBuffer.
     */
    private var audioInputBuffers: Array<ByteBuffer>? = null

    /**
     * A single BufferInfo is reused by drainEncoder for both encoders; each dequeueOutputBuffer
     * overwrites it, so it is only read within the loop pass that filled it.
     */
    private val bufferInfo = MediaCodec.BufferInfo()

    /**
     * Bundles a MediaCodec with its muxer track and end-of-stream state; trackIndex stays -1 until
     * drainEncoder sees the codec's output format.
     */
    private class EncoderInfo(val encoder: MediaCodec) {
        var trackIndex:Int              ///< The index of the track allocated to this encoder
        var hasSentEOS:Boolean          ///< Whether the encoder has sent the EndOfStream Flag
        var outputBuffers:Array<ByteBuffer>? = null   ///< The list of output buffers

        init {
            trackIndex = -1
            hasSentEOS = false
        }
    }

    /**
     * Owns an EGL display, context and window surface bound to the codec's input Surface, so GL
     * rendering done while this surface is current becomes encoder input frames.
     */
    private class CodecInputSurface(codecSurface: Surface?, shareContext: EGLContext?) {
        companion object {
            /**
             * Attribute key for the Android recordable-config extension, used below to request a
             * config whose surfaces can feed a video encoder.
             */
            private const val EGL_RECORDABLE_ANDROID = 0x3142
        }

        /**
         * The codec Surface is kept so release can free it after the EGL surface built on it is
         * destroyed.
         */
        private var surface: Surface?
        private var eglDisplay: EGLDisplay
        private var eglContext: EGLContext
        private var eglSurface: EGLSurface

        /**
         * EGL state that was current on the thread before makeCurrent, restored by resetCurrent.
         */
        private var savedDisplay: EGLDisplay? = null
        private var savedContext: EGLContext? = null
        private var savedDrawSurface: EGLSurface? = null
        private var savedReadSurface: EGLSurface? = null


        /**
         * Each failure below is reported to ErrorCollector and construction carries on with the
         * next step; nothing here throws.
         */
        init {
            surface = codecSurface
            eglDisplay = EGL14.EGL_NO_DISPLAY
            eglContext = EGL14.EGL_NO_CONTEXT
            eglSurface = EGL14.EGL_NO_SURFACE

            eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
                ErrorCollector.report(MoviError.Severity.BLOCKER, MoviError.Destination.INTERNAL,
                    MoviError.Source.ENCODER, MoviError.ErrorType.FAILED, "CodecInputSurface.init",
                    "Unable to get EGL14 display")
            }
            // eglInitialize writes the major and minor EGL versions into elements 0 and 1.
            val version = IntArray(2)
            if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
                ErrorCollector.report(MoviError.Severity.BLOCKER, MoviError.Destination.INTERNAL,
                    MoviError.Source.ENCODER, MoviError.ErrorType.FAILED, "CodecInputSurface.init",
                "Unable to initialize EGL14")
            }

            // Requests an RGBA 8888 config that is renderable with ES 2 and also recordable, so
            // its window surface can feed the encoder.
            val attribList = intArrayOf(
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
            )
            val configs = arrayOfNulls<EGLConfig>(1)
            val numConfigs = IntArray(1)
            // Only the first matching config is taken; success is judged by checkEglError reading
            // eglGetError, not by the return value.
            EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.size, numConfigs, 0);
            checkEglError("eglCreateContext RGB888+recordable ES2");

            // Configure context for OpenGL ES 3.0.
            val attrib_list = intArrayOf(
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
                EGL14.EGL_NONE
            )

            // Sharing with shareContext lets GL objects of that context be used while drawing into
            // the encoder surface.
            eglContext = EGL14.eglCreateContext(eglDisplay, configs[0],
                shareContext, attrib_list, 0)
            checkEglError("eglCreateContext");

            val surface_attrib_list = intArrayOf(
                EGL14.EGL_NONE
            )

            // Binds an EGL window surface to the codec Surface; frames swapped on it are queued to
            // the encoder as input.
            eglSurface = EGL14.eglCreateWindowSurface(eglDisplay,
                configs[0], surface, surface_attrib_list, 0)
            checkEglError("eglCreateWindowSurface");
        }

        /**
         * Reads and clears the thread's last EGL error, and reports any non-success code in hex,
         * prefixed with msg.
         */
        private fun checkEglError(msg: String) {
            val errorCode = EGL14.eglGetError()
            if (errorCode != EGL14.EGL_SUCCESS) {
                ErrorCollector.report(MoviError.Severity.BLOCKER, MoviError.Destination.INTERNAL,
                    MoviError.Source.ENCODER, MoviError.ErrorType.FAILED, "CodecInputSurface.checkEglError",
                    "$msg: EGL error: 0x" + Integer.toHexString(errorCode))
            }
        }

        /**
         * Saves the thread's current display, context and draw and read surfaces, then binds this
         * context to the encoder surface for both drawing and reading, so resetCurrent can restore
         * the previous binding.
         */
        fun makeCurrent() {
            savedContext = EGL14.eglGetCurrentContext()
            savedDisplay = EGL14.eglGetCurrentDisplay()
            savedDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW)
            savedReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ)
            EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)
        }

        /**
         * Unbinds the context, destroys the surface and context, releases the thread's EGL state
         * and terminates the display, then frees the codec Surface; the handles are reset to the
         * EGL_NO values, so a second call skips the EGL block.
         */
        fun release() {
            if (eglDisplay !== EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(
                    eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT
                )
                EGL14.eglDestroySurface(eglDisplay, eglSurface)
                EGL14.eglDestroyContext(eglDisplay, eglContext)
                EGL14.eglReleaseThread()
                EGL14.eglTerminate(eglDisplay)
            }
            surface?.release()
            eglDisplay = EGL14.EGL_NO_DISPLAY
            eglContext = EGL14.EGL_NO_CONTEXT
            eglSurface = EGL14.EGL_NO_SURFACE

            surface = null
        }

        /**
         * Restores the binding saved by the latest makeCurrent; before any makeCurrent call, the
         * saved values are all null.
         */
        fun resetCurrent() {
            EGL14.eglMakeCurrent(savedDisplay, savedDrawSurface, savedReadSurface, savedContext);
        }

        /**
         * Stamps the next frame posted by swapBuffers with this time in nanoseconds, which the
         * encoder uses as the frame's presentation time.
         */
        fun setPresentationTime(nsecs: Long) {
            EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, nsecs)
        }

        /**
         * Posts the rendered frame to the codec Surface; returns false if EGL rejects the swap.
         */
        fun swapBuffers(): Boolean {
            return EGL14.eglSwapBuffers(eglDisplay, eglSurface)
        }
    }

    /**
     * Builds the video encoder first, then the audio encoder, then the muxer; a failure while
     * creating or starting the audio codec releases everything built so far and rethrows.
     */
    init{
        //Setup Video Encoder
        if(videoEnabled) {
            val videoEncodeFormat = MediaFormat.createVideoFormat(VIDEO_MIME_TYPE, videoWidth, videoHeight)
            videoEncodeFormat?.let {
                with(videoEncodeFormat)
                {
                    setInteger(MediaFormat.KEY_COLOR_FORMAT, VIDEO_COLOUR_FORMAT)
                    setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate)
                    setInteger(MediaFormat.KEY_FRAME_RATE, videoFrameRate)
                    // KEY_I_FRAME_INTERVAL is measured in seconds, so a sync frame is requested
                    // every 30 seconds.
                    setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 30)
                }

                val encoder = MediaCodec.createEncoderByType(VIDEO_MIME_TYPE)
                encoder.configure(videoEncodeFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
                // createInputSurface has to be called after configure and before start; the EGL
                // context shares objects with Movi.mainContext, so that context's GL objects can
                // be drawn into the encoder.
                inputSurface = CodecInputSurface(encoder.createInputSurface(),Movi.mainContext)
                encoder.start()
                videoEncoder = EncoderInfo(encoder)

                // Below Lollipop the output buffers are fetched once as an array and refreshed on
                // INFO_OUTPUT_BUFFERS_CHANGED; newer API levels call getOutputBuffer for each
                // index.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) videoEncoder?.outputBuffers = encoder.outputBuffers
                // Leaves the encoder surface current on the constructing thread and saves what was
                // current before, so GL drawing and encodeFrame target the encoder from then on.
                inputSurface?.makeCurrent()
            }
        }
        //Setup Audio Encoder
        if(audioEnabled) {
            val audioEncodeFormat = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE, audioSampleRate,
                audioChannelCount)
            audioEncodeFormat?.let {
                // Bytes per input buffer are samples per frame times bytes per sample times
                // channels; for example, 1024 samples of 16-bit stereo give 1024 * 2 * 2 = 4096.
                val maxInputSize = calculateMaxAudioBufferSize(
                    samplesPerFrame,
                    if (AUDIO_ENCODING_FORMAT == AudioFormat.ENCODING_PCM_16BIT) 2 else 3,
                    audioChannelCount);
                // Set when the channel count has no mask below; in that case no audio encoder is
                // created and audioEncoder stays null.
                var skipAudio = false;
                with(audioEncodeFormat) {
                    setInteger(MediaFormat.KEY_AAC_PROFILE, AUDIO_PROFILE)
                    setInteger(MediaFormat.KEY_BIT_RATE, audioBitRate);
                    setInteger(MediaFormat.KEY_CHANNEL_COUNT, audioChannelCount)
                    setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);

                    // Counts 1 and 2 use the input mono and stereo masks; counts 3 to 8 build a
                    // speaker-position mask from the output channel flags.
                    when (audioChannelCount) {
                        1 -> setInteger(
                            MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO)
                        2 -> setInteger(
                            MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO
                        )
                        3 -> setInteger(
                            MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_OUT_FRONT_LEFT or
                                    AudioFormat.CHANNEL_OUT_FRONT_RIGHT or
                                    AudioFormat.CHANNEL_OUT_FRONT_CENTER
                        )
                        4 -> setInteger(
                            MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_OUT_FRONT_LEFT or
                                    AudioFormat.CHANNEL_OUT_FRONT_RIGHT or
                                    AudioFormat.CHANNEL_OUT_BACK_LEFT or
                                    AudioFormat.CHANNEL_OUT_BACK_RIGHT
                        )
                        5 -> setInteger(
                            MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_OUT_FRONT_LEFT or
                                    AudioFormat.CHANNEL_OUT_FRONT_RIGHT or
                                    AudioFormat.CHANNEL_OUT_BACK_LEFT or
                                    AudioFormat.CHANNEL_OUT_BACK_RIGHT or
                                    AudioFormat.CHANNEL_OUT_FRONT_CENTER
                        )
                        6 -> setInteger(
                            MediaFormat.KEY_CHANNEL_MASK,  AudioFormat.CHANNEL_OUT_FRONT_LEFT or
                                    AudioFormat.CHANNEL_OUT_FRONT_RIGHT or AudioFormat.CHANNEL_OUT_FRONT_CENTER or
                                    AudioFormat.CHANNEL_OUT_BACK_LEFT or
                                    AudioFormat.CHANNEL_OUT_BACK_RIGHT or
                                    AudioFormat.CHANNEL_OUT_LOW_FREQUENCY
                        )
                        7 -> setInteger(
                            MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_OUT_FRONT_LEFT or
                                    AudioFormat.CHANNEL_OUT_FRONT_RIGHT or
                                    AudioFormat.CHANNEL_OUT_FRONT_CENTER or
                                    AudioFormat.CHANNEL_OUT_BACK_LEFT or
                                    AudioFormat.CHANNEL_OUT_BACK_RIGHT or
                                    AudioFormat.CHANNEL_OUT_LOW_FREQUENCY or
                                    AudioFormat.CHANNEL_OUT_BACK_CENTER
                        )
                        8 -> setInteger(
                            MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_OUT_FRONT_LEFT or
                                    AudioFormat.CHANNEL_OUT_FRONT_RIGHT or AudioFormat.CHANNEL_OUT_FRONT_CENTER or
                                    AudioFormat.CHANNEL_OUT_BACK_LEFT or
                                    AudioFormat.CHANNEL_OUT_BACK_RIGHT or
                                    AudioFormat.CHANNEL_OUT_LOW_FREQUENCY or
                                    AudioFormat.CHANNEL_OUT_SIDE_LEFT or
                                    AudioFormat.CHANNEL_OUT_SIDE_RIGHT
                        )
                        else -> {
                            // Any other count, including zero or a negative one, reports
                            // NOT_SUPPORTED; video and the muxer are still set up.
                            ErrorCollector.report(
                                MoviError.Severity.BLOCKER, MoviError.Destination.INTERNAL,
                                MoviError.Source.ENCODER, MoviError.ErrorType.NOT_SUPPORTED,
                                "NativeEncoder.init", "audioChannelCount not supported: $audioChannelCount")
                            skipAudio = true;
                        }
                    }
                }
                //Setup Encoder if were confident in the Encode Format
                if(!skipAudio) {
                    // If the codec cannot be created, release tears down the video encoder and EGL
                    // surface already built before the exception propagates.
                    val encoder = try {
                        MediaCodec.createEncoderByType(AUDIO_MIME_TYPE)
                    } catch (e: Exception) {
                        release()
                        throw e
                    }
                    try {
                        encoder.configure(audioEncodeFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        encoder.start()
                    } catch (e: Exception) {
                        // The codec is not yet stored in audioEncoder, so release would not reach
                        // it; it is released here first.
                        encoder.release()
                        release()
                        throw e
                    }

                    encoder.inputBuffers
                    // Stored only after start succeeds, so audioEncoder never holds a configured
                    // but unstarted codec.
                    audioEncoder = EncoderInfo(encoder)
                    // Below Lollipop both buffer arrays are cached for index lookup in the
                    // dequeue, queue and drain methods.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        audioEncoder?.outputBuffers = encoder.outputBuffers
                        audioInputBuffers = encoder.getInputBuffers();
                    }
                }
            }
        }

        //Setup Muxer
        try {
            // An IOException or IllegalArgumentException is reported and leaves muxer null; the
            // constructor still returns, and drainEncoder then writes nothing.
            muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        } catch (e:IOException) {
            ErrorCollector.report(
                MoviError.Severity.BLOCKER, MoviError.Destination.INTERNAL,
                MoviError.Source.ENCODER, MoviError.ErrorType.NEED_ACCESS,
                "NativeEncoder.init", "Failed to access: $outputPath")
        } catch (e:IllegalArgumentException) {
            ErrorCollector.report(
                MoviError.Severity.BLOCKER, MoviError.Destination.INTERNAL,
                MoviError.Source.ENCODER, MoviError.ErrorType.FAILED,
                "NativeEncoder.init", "Failed to setup muxer: $e")
        }

    }

    /**
     * Dequeues an input buffer.
     *
     * @param timeoutUs
     *              The timeout in microseconds
     * @return
     *              The input buffer to fill, or null if none is available
     */
    private fun audioDequeueInputBuffer(timeoutUs: Long): ByteBuffer? {
        var buffer: ByteBuffer? = null
        audioEncoder?.let {
            // Returns null without touching the codec when there is no audio encoder, or when the
            // audio track exists but the muxer still waits for the video track, so no input is fed
            // while its output cannot be written.
            if(it.trackIndex == -1 || muxerStarted) {
                // Draining first moves finished output into the muxer, and can free input buffers
                // for the dequeue below.
                drainEncoder(it, false);

                // No input buffer held yet.
                if (audioInputIndex == -1) {

                    try {
                        // On timeout dequeueInputBuffer returns -1, so audioInputIndex stays -1
                        // and the next call tries again.
                        audioInputIndex = it.encoder.dequeueInputBuffer(timeoutUs)
                    } catch (e: IllegalStateException) {
                        // The failure is reported and null is returned; because the assignment did
                        // not happen, audioInputIndex keeps its previous value.
                        ErrorCollector.report(
                            MoviError.Severity.BLOCKER, MoviError.Destination.INTERNAL,
                            MoviError.Source.DECODER, MoviError.ErrorType.FAILED,
                            "NativeEncoder.audioDequeueInputBuffer", "Failed to dequeue InputBuffer.")
                        return null
                    }
                }

                // An index already held from an earlier call is reused, so calling again before
                // audioQueueInputBuffer returns the same buffer.
                if (audioInputIndex >= 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            // getInputBuffer hands back a cleared, writable buffer for the held
                            // index.
                            buffer = it.encoder.getInputBuffer(audioInputIndex)
                        } catch (e: IllegalStateException) {
                            ErrorCollector.report(
                                MoviError.Severity.BLOCKER, MoviError.Destination.DEVELOPER,
                                MoviError.Source.DECODER, MoviError.ErrorType.FAILED,
                                "NativeEncoder.audioDequeueInputBuffer", "Failed to obtain inputbuffer."
                            )
                            return null
                        }
                    } else {
                        audioInputBuffers?.let {inputBuffers ->
                            buffer = inputBuffers[audioInputIndex]
                            // A buffer from the cached array keeps its old position and limit, so
                            // it is cleared here to match what getInputBuffer returns.
                            buffer?.clear();
                        }
                    }
                }
            }
        }
        return buffer
    }

    /**
     * Queues an input buffer.
     *
     * @param chunkSize
     *              The length of the buffer
     * @param sampleTimeUs
     *              The presentation timestamp in microseconds
     */
    private fun audioQueueInputBuffer(chunkSize: Int, sampleTimeUs: Long) {
        // Submits the buffer at audioInputIndex, which must have come from
        // audioDequeueInputBuffer; a positive chunkSize queues that many bytes stamped with
        // sampleTimeUs, while zero or less queues an empty buffer flagged as end of stream.
        audioEncoder?.let {
            var input: ByteBuffer? = null

            if(chunkSize > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    input = it.encoder.getInputBuffer(audioInputIndex)
                } else {
                    audioInputBuffers?.let { inputBuffers ->
                        input = inputBuffers[audioInputIndex]
                    }
                }

                // The limit set to chunkSize marks how many bytes were written; a null buffer is
                // reported, but the queue call still follows.
                input?.let {input ->
                    input.limit(chunkSize);
                } ?: run {
                    ErrorCollector.report(
                        MoviError.Severity.BLOCKER, MoviError.Destination.DEVELOPER,
                        MoviError.Source.ENCODER, MoviError.ErrorType.FAILED,
                        "NativeEncoder.audioQueueInputBuffer", "Failed to optain inputbuffer."
                    )
                }
                try {
                    // Queued at offset 0 with size chunkSize, for example 4096 bytes at
                    // sampleTimeUs; flags 0 marks an ordinary data buffer.
                    it.encoder.queueInputBuffer(audioInputIndex, 0, chunkSize, sampleTimeUs, 0)
                } catch (e: IllegalStateException) {
                    ErrorCollector.report(
                        MoviError.Severity.BLOCKER, MoviError.Destination.DEVELOPER,
                        MoviError.Source.ENCODER, MoviError.ErrorType.FAILED,
                        "NativeEncoder.audioQueueInputBuffer", "Failed to queue inputbuffer."
                    )
                }
            }else{
                try {
                    // The end-of-stream buffer carries no data and timestamp 0.
                    it.encoder.queueInputBuffer(audioInputIndex, 0, 0,0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                } catch (e: IllegalStateException) {
                    ErrorCollector.report(
                        MoviError.Severity.BLOCKER, MoviError.Destination.DEVELOPER,
                        MoviError.Source.ENCODER,
                        MoviError.ErrorType.FAILED, "NativeEncoder.audioQueueInputBuffer",
                        "Failed to queue inputbuffer."
                    )
                }
            }
            // Cleared on both branches, including after a failed queue, so the next dequeue asks
            // the codec for a new index.
            audioInputIndex = -1
        } ?: run {
                ErrorCollector.report(
                    MoviError.Severity.BLOCKER, MoviError.Destination.DEVELOPER,
                    MoviError.Source.ENCODER,  MoviError.ErrorType.FAILED,
                    "NativeEncoder.audioQueueInputBuffer",
                    "Failed to queue inputbuffer."
                )
        }
    }

    /**
     * Whether a video frame can be encoded now.
     */
    private fun canEncodeFrame():Boolean {
        // Uses the same gate as audio input: after draining pending video output, returns true
        // while the video track is not yet added or the muxer is running; returns false with no
        // video encoder, or while the muxer waits for the audio track.
        videoEncoder?.let {
            if(it.trackIndex == -1 || muxerStarted) {
                //Drain pending output of the video encoder.
                drainEncoder(it, false);
                return true
            }
        }
        return false
    }

    /**
     * Drain the output of the given encoder into the muxer.
     *
     * @param encoderInfo
     *              EncoderInfo - Info to drain
     * @param endOfStream
     *              Whether to signal the end of stream and drain until it is reached
     */
    private fun drainEncoder(encoderInfo: EncoderInfo, endOfStream: Boolean) {
        // Without a muxer nothing is drained or signalled. With endOfStream set,
        // signalEndOfInputStream is sent once per encoder; hasSentEOS also blocks it for audio,
        // whose end of stream trySendEOS has already queued as a flagged buffer.
        muxer?.let {
            if (endOfStream && !encoderInfo.hasSentEOS) {
                encoderInfo.hasSentEOS = true
                encoderInfo.encoder.signalEndOfInputStream()
            }
            while (true) {
                var buffer: ByteBuffer? = null
                // Waits up to 10000 microseconds, or 10 ms, per pass for output.
                val bufferStatus = encoderInfo.encoder.dequeueOutputBuffer(bufferInfo, 10000)
                // On timeout a normal drain stops, while an end-of-stream drain keeps polling
                // until the EOS buffer arrives.
                if (bufferStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // No output available yet
                    if (!endOfStream) {
                        break // out of while
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && bufferStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // Below Lollipop only: the cached arrays are stale, so they are fetched again,
                    // and for audio the input array is refreshed too.
                    encoderInfo.outputBuffers = encoderInfo.encoder.getOutputBuffers();
                    if (encoderInfo == audioEncoder) {
                        audioInputBuffers = encoderInfo.encoder.getInputBuffers();
                    }
                } else if (bufferStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Should happen before receiving buffers, and should only happen once
                    if (muxerStarted || encoderInfo.trackIndex != -1) {
                        throw RuntimeException("format changed twice")
                    }

                    val newFormat = encoderInfo.encoder.outputFormat
                    // The output format carries what the muxer needs for this track, and the
                    // returned index is kept for writeSampleData.
                    encoderInfo.trackIndex = it.addTrack(newFormat)
                    // The muxer starts only once every existing encoder has its track
                    audioEncoder?.let { audio ->
                        if (audio.trackIndex == -1) return
                    }
                    // Because let is inline, these returns leave drainEncoder itself. For example,
                    // with both streams enabled, video's format arriving first gets track 0 and
                    // returns because audio is still -1; the muxer starts when audio's format adds
                    // track 1.
                    videoEncoder?.let { video ->
                        if (video.trackIndex == -1) return
                    }
                    // After the start the loop continues, so output that this encoder already has
                    // pending is written in the same call.
                    it.start()
                    muxerStarted = true
                } else if (bufferStatus < 0) {
                    // Other informational codes are logged, and the loop polls again.
                    Log.w("EncodeAndMuxTest", "unexpected result from encoder.dequeueOutputBuffer: $bufferStatus")
                } else {
                    // A non-negative status is the index of a filled output buffer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        buffer = encoderInfo.encoder.getOutputBuffer(bufferStatus)
                    } else {
                        buffer = encoderInfo.outputBuffers?.getOrNull(bufferStatus)
                    }
                    buffer?.let {currentBuffer ->
                        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                            // Codec config data is not written as a sample; the muxer receives it
                            // through the format passed to addTrack.
                            bufferInfo.size = 0
                        }
                        if (bufferInfo.size != 0) {
                            // Data dequeued while the muxer is not started is reported and dropped
                            // rather than written.
                            if (muxerStarted) {
                                // Position and limit select exactly this sample, from offset to
                                // offset + size; for example, offset 0 and size 512 cover bytes 0
                                // to 511.
                                currentBuffer.position(bufferInfo.offset)
                                currentBuffer.limit(bufferInfo.offset + bufferInfo.size)
                                it.writeSampleData(encoderInfo.trackIndex, currentBuffer, bufferInfo)
                            } else {
                                ErrorCollector.report(
                                    MoviError.Severity.BLOCKER, MoviError.Destination.INTERNAL,
                                    MoviError.Source.ENCODER, MoviError.ErrorType.FAILED,
                                    "NativeEncoder.drainVideoEncoder", "Muxer has not been started.")
                            }
                        }
                        // Every dequeued buffer is handed back, whether or not it was written, so
                        // the codec can reuse it; false means it is not rendered.
                        encoderInfo.encoder.releaseOutputBuffer(bufferStatus, false);
                        // The EOS buffer ends the drain; one that arrives during a normal drain is
                        // only logged.
                        if(bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            if (!endOfStream) {
                                Log.w("EncodeAndMuxTest", "reached end of stream unexpectedly")
                            }
                            return
                        }
                    }?: run {
                        // A null output buffer is reported, and the drain stops for this call.
                        ErrorCollector.report(
                            MoviError.Severity.BLOCKER, MoviError.Destination.INTERNAL,
                            MoviError.Source.ENCODER,MoviError.ErrorType.FAILED,
                            "NativeEncoder.drainVideoEncoder",
                            "encoderOutputBuffer $bufferStatus was null")
                            return
                    }
                }
            }
        }
    }

    /**
     * Submits whatever has been drawn on the current encoder surface as one frame, with
     * presentation time nsecs in nanoseconds; it does nothing without a video surface and drains
     * no output, which is left to canEncodeFrame.
     */
    private fun encodeFrame(nsecs:Long) {
        inputSurface?.setPresentationTime(nsecs)
        inputSurface?.swapBuffers();
    }



    /**
     * Finish encoding.
     * @return  The exit status.
     */
    private fun finishEncoding():Boolean {
        // Video end of stream is signalled through its input surface, and the encoder is drained
        // until the EOS buffer arrives.
        videoEncoder?.let {
            drainEncoder(it, true)
        }
        audioEncoder?.let {
            // An EOS can only be queued once an input buffer is free. Draining on each pass lets
            // the encoder release input buffers.
            // Without a muxer nothing is drained, so no EOS is waited for.
            while(muxer != null && !trySendEOS(it)){
                //Drain audio buffer constantly to receive EOS when available.
                drainEncoder(it, false)
            }
            // Once the EOS buffer is queued, drains until it comes out; hasSentEOS keeps
            // drainEncoder from signalling again.
            drainEncoder(it, true)
        }

        // The codecs, EGL surface and muxer are released, and true is returned.
        release()
        return true
    }

    /**
     * Releases the encoders, the input surface and the muxer.
     */
    private fun release() {

        // Each codec is stopped before it is released; the fields are then nulled, so a second
        // release call skips them.
        videoEncoder?.let {
            it.encoder?.stop()
        }
        videoEncoder?.let {
            it.encoder?.release()
        }
        videoEncoder = null;

        audioEncoder?.let {
            it.encoder?.stop()
        }
        audioEncoder?.let {
            it.encoder?.release()
        }
        audioEncoder = null;

        // Destroys the EGL surface and context, and frees the codec input Surface.
        inputSurface?.release()
        inputSurface = null

        try {
            // stop throws IllegalStateException when the muxer was never started, for example if a
            // track never arrived; this is reported as MINOR and release continues.
            muxer?.stop();
        }
        catch (e:IllegalStateException) {
            ErrorCollector.report(
                MoviError.Severity.MINOR, MoviError.Destination.INTERNAL,
                MoviError.Source.ENCODER, MoviError.ErrorType.INVALID,
                "NativeEncoder.release", e.message.toString())
        }

        // With muxer null and muxerStarted false, drainEncoder does nothing afterwards.
        muxer?.release();
        muxer = null
        muxerStarted = false;
    }

    /**
     * Try to send the EOS to the audio MediaCodec.
     *
     * @param encoderInfo
     *                  EncoderInfo
     * @return
     *                  Whether the EOS was queued
     */
    private fun trySendEOS(encoderInfo: EncoderInfo):Boolean {
        // Waits up to 1000 microseconds for an input buffer through the usual gated path; when one
        // is held, a zero-size queue turns it into the EOS buffer.
        if(audioDequeueInputBuffer(1000) != null) {
            audioQueueInputBuffer(0,0);
            // Marks end of stream as sent, so drainEncoder never calls signalEndOfInputStream on
            // the audio codec.
            encoderInfo.hasSentEOS = true
            return true;
        }
        return false
    }

    /**
     * Calculate the maximum audio buffer size
     *
     * @param samplesPerFrame
     *                          The samples per frame
     * @param encodingFormat
     *                          The bytes per sample of the encoding format
     * @param channelCount
     *                          The channel count
     * @return
     *                          The max size
     */
    private fun calculateMaxAudioBufferSize(samplesPerFrame: Int, encodingFormat:Int, channelCount:Int):Int {
        // For example, 960 samples at 2 bytes in 1 channel give 960 * 2 * 1 = 1920 bytes.
        return samplesPerFrame * encodingFormat * channelCount;
    }
}
