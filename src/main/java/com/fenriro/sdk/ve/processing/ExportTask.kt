/*
 * Exports an edited sequence of video and picture ranges into one encoded file on the calling
 * worker thread. execute holds a lock for the whole run and moves through stages: per-millisecond
 * speed and timestamp tables for each range, then an offscreen GL context with an effects drawer
 * and an encoding bundle. Next come decoded, speed-processed audio for each range and music mixed
 * into one shared buffer, and finally one export work per range, run in order. stop sets a flag
 * that is checked between stages and halts the current work, and waitForFinish lets another thread
 * block until execute has released everything in its finally block.
 */
package com.fenriro.sdk.ve.processing

import android.content.Context
import android.media.MediaFormat
import android.net.Uri
import android.opengl.GLES20
import android.os.SystemClock
import android.util.Log
import android.util.Size
import android.util.SparseArray
import android.util.SparseLongArray
import androidx.annotation.WorkerThread
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.core.encoding.AudioEncodeData
import com.fenriro.sdk.core.encoding.AudioEncodeSourceMixer
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.EglCore
import com.fenriro.sdk.core.gl.OffscreenSurface
import com.fenriro.sdk.core.media.RecordingParams
import com.fenriro.sdk.core.params.ConsistencyMode
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.ext.TimeUtils
import com.fenriro.sdk.ve.ext.getAdjustedPositionWithSpeedEffects
import com.fenriro.sdk.ve.media.AudioDecodeWork
import com.fenriro.sdk.ve.media.AudioProcessor
import com.fenriro.sdk.ve.media.VideoDecoderFactory
import com.fenriro.sdk.ve.render.GLEffectsDrawer
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.min

/**
 * Runs the video export for ExportManager.
 */
internal class ExportTask() {

    /**
     * Debug logging gated by params.debugEnabled; nothing is written when it is false.
     */
    internal object Logger {
        @JvmStatic
        fun log(params: ExportManager.Params, msg: String) {
            if (params.debugEnabled) {
                Log.d(TAG, msg)
            }
        }

        /**
         * Logs msg with the time elapsed from startTimeNs to endTimeNs, which defaults to now.
         * Both are elapsedRealtimeNanos values, and the difference is reported in milliseconds
         * through CoreTimeUtils.formatNsToMs.
         */
        @JvmStatic
        fun log(
            params: ExportManager.Params,
            msg: String,
            startTimeNs: Long,
            endTimeNs: Long = SystemClock.elapsedRealtimeNanos()
        ) {
            if (params.debugEnabled) {
                val elapsedTime = endTimeNs - startTimeNs
                Log.d(TAG, "$msg. Time = ${CoreTimeUtils.formatNsToMs(elapsedTime)} ms")
            }
        }
    }

    /**
     * The work currently running inside processExport; volatile so that stop, called from another
     * thread, sees it and can halt it.
     */
    @Volatile
    private var exportWork: BaseExportWork? = null

    /**
     * Set by stop and read between stages by checkStopIsRequested; reset to false in execute's
     * finally block so the next export starts unstopped.
     */
    @Volatile
    private var stopIsRequested = false

    /**
     * Held by execute for its whole run; waitForFinish blocks on it and waits on its condition.
     */
    private val lock = ReentrantLock()
    private val lockCondition: Condition = lock.newCondition()

    // Guarded by lock; true from the start of execute until its finally block.
    private var exportRunning = false

    /**
     * Requests cancellation: the flag makes execute throw ExportStoppedException at its next stage
     * check, and the running work, if any, is stopped directly. Clearing the field means a second
     * call does not stop the same work again.
     */
    fun stop() {
        stopIsRequested = true
        exportWork?.stop()
        exportWork = null
    }

    /**
     * Wait to main work is finished.
     */
    fun waitForFinish() {
        // Only waits if some thread holds the lock. Because execute holds it until the end of its
        // finally block, lock() here blocks until that block has run; exportRunning is then false,
        // so the loop normally returns at once.
        if (lock.isLocked) {
            lock.lock()
            try {
                while (exportRunning) lockCondition.await()
            } finally {
                lock.unlock()
            }
        }
    }

    /**
     * Start export process.
     * @param context App context
     * @param videoDecoderFactory Video decoder to decode video frames
     * @param maskFactory - interface responsible for loading and disposing visual effects
     * @param resultFilePath Path to file for saving results
     * @param params Params of recording
     * @param useFallbackDecoder flag of using fallback video decoder
     */
    fun execute(
        context: Context,
        videoDecoderFactory: VideoDecoderFactory,
        maskFactory: IMaskRendererFactory,
        resultFilePath: String,
        params: ExportManager.Params,
        useFallbackDecoder: Boolean
    ) = execute(context, videoDecoderFactory, maskFactory, resultFilePath, params, null, useFallbackDecoder)

    /**
     * Start export process.
     * @param context App context
     * @param videoDecoderFactory Video decoder to decode video frames
     * @param maskFactory - interface responsible for loading and disposing visual effects
     * @param resultFilePath Path to file for saving results
     * @param params Params of recording
     * @param customMediaFormat video format to encode with; if null, it is prepared from params
     * @param useFallbackDecoder flag of using fallback video decoder
     */
    @WorkerThread
    fun execute(
        context: Context,
        videoDecoderFactory: VideoDecoderFactory,
        maskFactory: IMaskRendererFactory,
        resultFilePath: String,
        params: ExportManager.Params,
        customMediaFormat: MediaFormat? = null,
        useFallbackDecoder: Boolean
    ) {
        // Taken before anything else and released only at the end of the finally block, so one
        // export runs at a time per task and waitForFinish can block on it.
        lock.lock()
        exportRunning = true

        val exportStart = SystemClock.elapsedRealtimeNanos()
        Logger.log(params, " ======= EXPORT STARTS ======= ")
        // Timeline of range durations, shared by the effects drawer, audio decoding, audio
        // processing and the music clipping below.
        val timeline = DurationHelper().apply {
            setVideoRanges(params.videoRangeList.data)
        }
        val videoRanges = params.videoRangeList.data

        // These containers are keyed by range index: the audio of each range, a speed per
        // millisecond of playback, the timestamp in ns of each such millisecond, and each range's
        // total duration in ns.
        val audioInputBuffers: SparseArray<ByteBuffer> = SparseArray()
        var speedEffectsArray: SparseArray<FloatArray> = SparseArray()
        val timesArray: SparseArray<LongArray> = SparseArray()
        val durations: SparseLongArray = SparseLongArray()

        // Returns the summed millisecond count of all ranges, which sizes allSpeedsArray so that
        // prepareCommonSpeedArray fills it exactly.
        val totalSamples = allocateSpeedTimeArrays(
                videoRanges,
                speedEffectsArray,
                timesArray
        )
        val allSpeedsArray = FloatArray(totalSamples)

        var stageStartNs = SystemClock.elapsedRealtimeNanos()

        var eglCore: EglCore? = null
        var offscreenSurface: OffscreenSurface? = null
        var effectsDrawer: GLEffectsDrawer? = null
        var encoding: EncodingBundle? = null
        try {
            eglCore = EglCore(null, 2)
            // The small offscreen surface only gives the context a current surface, so GL setup
            // and the effects drawer can run on this thread.
            offscreenSurface = OffscreenSurface(eglCore, 64, 64)
            offscreenSurface.makeCurrent()
            initGLDefaults(params.size)
            BnBGLUtils.checkGlError("Prepare GL in Export Thread")
            // The drawer renders at the output size in synchronous mode over the same timeline.
            effectsDrawer = GLEffectsDrawer.getEffectsDrawer(
                    maskFactory,
                    ConsistencyMode.SYNCHRONOUS,
                    timeline,
                    params.effects.visualStack,
                    params.size.width,
                    params.size.height,
                    true
            )
            Logger.log(params, "Init GL + EffectsDrawer", stageStartNs)

            checkStopIsRequested()

            stageStartNs = SystemClock.elapsedRealtimeNanos()
            // Original resolution is passed to the format preparation as the same-size case.
            val sameSizes = params.resolution == VideoResolution.Original
            val extraAudioFile = params.extraAudioFile
            val singleBufferSource = AudioEncodeData.getSingleBufferSource(extraAudioFile)
            // A caller-supplied format wins; otherwise the format is built from the output size
            // and the highest speed among the ranges.
            val videoFormat = customMediaFormat ?: RecordingParams
                .prepareVideoFormatForExport(params.size, videoRanges.maxOf { it.speed }, sameSizes)

            encoding = EncodingBundle(resultFilePath, singleBufferSource, eglCore, videoFormat, params)

            Logger.log(params, "Init encoding", stageStartNs)

            checkStopIsRequested()

            stageStartNs = SystemClock.elapsedRealtimeNanos()
            // Order matters: speed effects are written into the per-range tables first, then
            // flattened, then turned into timestamps, so both later steps see the effect speeds.
            prepareSpeedArray(params.effects.speedStack, speedEffectsArray)
            prepareCommonSpeedArray(videoRanges.size, speedEffectsArray, allSpeedsArray)
            prepareTimesArray(videoRanges, speedEffectsArray, timesArray, durations)
            Logger.log(params, "Preparing speed data", stageStartNs)

            // Possible exceptions on this step require clearing, which occurs in finally {}
            checkStopIsRequested()

            // read video audio tracks
            stageStartNs = SystemClock.elapsedRealtimeNanos()
            // Fills one audio buffer per range; processRecordsAudio then applies the
            // per-millisecond speeds to those buffers.
            decodeAudioTracks(context, videoRanges, audioInputBuffers, timeline)
            AudioProcessor.processRecordsAudio(timeline, videoRanges.size, speedEffectsArray, audioInputBuffers)

            // combine audios
            val combined = allocateCommonAudioBuffer(allSpeedsArray)
            // Timeline length after speed effects, used to clip music that would run past the end.
            val timelineDuration = getAdjustedPositionWithSpeedEffects(
                    params.effects.speedStack,
                    timeline.getTotalDuration().toLong()
            )
            // Every music effect is mixed into the same combined buffer, and rewinding first makes
            // each one position itself from the buffer start. Volume becomes a fixed-point factor
            // out of 256, so 0.5 gives 128.
            params.musicEffects.forEach { me ->
                val volume = (me.volume * 256).toInt()
                combined.rewind()
                val eff2mixStart = getAdjustedPositionWithSpeedEffects(
                    params.effects.speedStack,
                    me.startOnTimelineMs
                )
                // Despite the name this is a length: with a 10000 ms timeline, a start at 8000 ms
                // and 5000 ms of music, it is min(10000, 13000) - 8000 = 2000 ms.
                val eff2mixEnd = min(
                        timelineDuration,
                        eff2mixStart + me.normalSpeedEffectDurationMs
                ) - eff2mixStart
                // Effects whose URI has no path give null and are skipped.
                getAudioBuffer(context, me.playUri, me.startOnSourceMs, eff2mixEnd)?.let { input ->
                    input.rewind()
                    // Places the mix at the speed-adjusted start, converted from seconds to a byte
                    // offset in the combined buffer.
                    combined.position(TimeUtils.audioTimeSec2BufferPosition(CoreTimeUtils.milli2sec(eff2mixStart)))
                    AudioEncodeSourceMixer.mixSamples(input, combined, volume)
                }
            }
            Logger.log(params, "Process Audios", stageStartNs)

            Logger.log(params, "Preparing", exportStart)

            checkStopIsRequested()

            stageStartNs = SystemClock.elapsedRealtimeNanos()
            // Renders and encodes every range in order; the same combined audio buffer is given to
            // every work.
            processExport(
                    context, videoDecoderFactory, params, videoRanges, encoding, effectsDrawer,
                    audioInputBuffers, speedEffectsArray, timesArray, durations, combined, useFallbackDecoder
            )

            checkStopIsRequested()

            Logger.log(params, "Processing", stageStartNs)
        } finally {
            stageStartNs = SystemClock.elapsedRealtimeNanos()
            // Runs after success, stop or failure. encoding and the GL objects stay null if their
            // setup failed, and then only what was created is released.
            encoding?.finish()
            effectsDrawer?.release()
            eglCore?.release()
            offscreenSurface?.release()
            Logger.log(params, "Clearing", stageStartNs)
            Logger.log(params, "Done for Video (${params.size}) with duration ${timeline.getTotalDuration()} ms", exportStart)
            Logger.log(params, " ======= EXPORT DONE ======= ")
            // Cleared so that a stop arriving during this run does not cancel the next one;
            // exportRunning is cleared and waiters are signalled before the lock is released.
            stopIsRequested = false
            exportRunning = false
            lockCondition.signalAll()
            lock.unlock()
        }
    }

    /**
     * Called between stages; the exception unwinds execute to its finally block.
     */
    private fun checkStopIsRequested() {
        if (stopIsRequested) {
            throw ExportStoppedException()
        }
    }

    /**
     * Creates and runs one work per range, strictly one after another. position holds the running
     * sum of range durations in ns, so each work gets its start on the output timeline: durations
     * of 2000000000 and 3000000000 ns give offsets 0 and 2000000000. Each work is stored in
     * exportWork before decode so stop can reach it.
     */
    private fun processExport(
        context: Context,
        videoDecoderFactory: VideoDecoderFactory,
        params: ExportManager.Params,
        videoRanges: List<VideoRecordRange>,
        encoding: EncodingBundle,
        effects: GLEffectsDrawer,
        audioInputBuffers: SparseArray<ByteBuffer>,
        speedEffectsArray: SparseArray<FloatArray>,
        timesArray: SparseArray<LongArray>,
        durations: SparseLongArray,
        combined: ByteBuffer,
        useFallbackDecoder: Boolean
    ) {
        val last = videoRanges.size - 1
        if (last >= 0) {
            var position = 0L
            (0..last).forEach { i ->
                exportWork = if (isVideoFile(videoRanges[i].mimeType)) {
                    VideoExportWork(
                            context = context,
                            videoDecoderFactory = videoDecoderFactory,
                            params = params,
                            index = i,
                            timeOffsetNs = position,
                            durationNs = durations.get(i),
                            effects = effects,
                            encoding = encoding,
                            bufferAudio = audioInputBuffers.get(i),
                            timesData = timesArray.get(i),
                            speedData = speedEffectsArray.get(i),
                            commonAudio = combined,
                            volumeVideo = params.volumeVideo,
                            videoRecordRange = videoRanges[i],
                            useFallbackDecoder = useFallbackDecoder,
                    )
                } else {
                    // Pictures load from a read-only file descriptor of the source URI; any
                    // failure opening it or building the work is reported as
                    // ExportProcessException naming params.fileName.
                    try {
                        val fd = context.contentResolver.openFileDescriptor(videoRanges[i].sourceUri, "r")
                        PictureExportWork(
                                params,
                                i,
                                position,
                                durations.get(i),
                                effects,
                                encoding,
                                audioInputBuffers.get(i),
                                timesArray.get(i),
                                speedEffectsArray.get(i),
                                combined,
                                SlideShowTask.FileTextureLoader(fd, params.size),
                                SlideShowTask.ScalerBalanced()
                        )
                    } catch (e: Exception) {
                        /// a lot of possible exceptions related with FileDescriptor and other IO issues
                        throw ExportProcessException("Error make video from picture on ${params.fileName}")
                    }
                }

                // Runs the whole range before the next work is created.
                exportWork?.decode()

                position += durations.get(i)
            }
        }
    }

    /**
     * Turns speeds into timestamps: times[0] stays 0 and times[t] is the sum of
     * milli2nanoWithSpeed(1, speed) over the earlier milliseconds, where step t uses speedData[t -
     * 1]. If those steps are a, b and c for three samples, times becomes [0, a, a + b] and the
     * range duration a + b + c.
     */
    private fun prepareTimesArray(
        videos: List<VideoRecordRange>,
        speedEffectsArray: SparseArray<FloatArray>,
        timesArray: SparseArray<LongArray>,
        durations: SparseLongArray
    ) {
        for (i in videos.indices) {
            val times = timesArray.get(i)
            val speedData = speedEffectsArray.get(i)
            var nano: Long = 0
            var speed = speedData[0]
            for (t in 1 until times.size) {
                nano += TimeUtils.milli2nanoWithSpeed(1, speed)
                times[t] = nano
                speed = speedData[t]
            }
            // Adds the step after the final sample so the duration covers that sample too.
            nano += TimeUtils.milli2nanoWithSpeed(1, speed)
            durations.append(i, nano)
        }
    }

    /**
     * Writes each effect's speed into the per-millisecond tables. startWindow and endWindow are
     * range indices; startTime and endTime are millisecond indexes within the first and last
     * range, with the end exclusive and clamped to the range length. For ranges of 1000 ms,
     * windows 0 to 2 with times 500 and 300 set range 0 from 500 to 999, all of range 1, and range
     * 2 from 0 to 299. Effects apply in list order, so a later one overwrites an earlier one where
     * they overlap.
     */
    private fun prepareSpeedArray(speedEffects: List<SpeedTimedEffect>, speedEffectsArray: SparseArray<FloatArray>) {
        speedEffects.forEach { effect ->
            var startWindow = effect.startWindow
            val endWindow = effect.endWindow
            val startTime = effect.startTime
            val endTime = effect.endTime
            if (startWindow == endWindow) {
                val window = speedEffectsArray.get(startWindow)
                val len = min(window.size, endTime)
                for (t in startTime until len) {
                    window[t] = effect.speedValue
                }
            } else {
                var window = speedEffectsArray.get(startWindow)
                for (t in startTime until window.size) {
                    window[t] = effect.speedValue
                }

                window = speedEffectsArray.get(endWindow)
                val len = min(window.size, endTime)
                for (t in 0 until len) {
                    window[t] = effect.speedValue
                }

                // Fills whole ranges strictly between the first and last.
                ++startWindow
                while (startWindow < endWindow) {
                    window = speedEffectsArray.get(startWindow)
                    for (t in window.indices) {
                        window[t] = effect.speedValue
                    }
                    ++startWindow
                }
            }
        }
    }

    /**
     * Allocates one speed slot, filled with 1f as normal speed, and one timestamp slot per
     * millisecond of each range's playback duration. Returns the sum: ranges of 1500 and 2000 ms
     * give 3500.
     */
    private fun allocateSpeedTimeArrays(
        videos: List<VideoRecordRange>,
        speedEffectsArray: SparseArray<FloatArray>,
        timesArray: SparseArray<LongArray>
    ): Int {
        var totalSamples = 0
        for (i in videos.indices) {
            val duration = videos[i].providePlaybackDurationMs().toInt()
            totalSamples += duration

            val speedsData = FloatArray(duration)
            Arrays.fill(speedsData, 1f)
            speedEffectsArray.put(i, speedsData)
            timesArray.put(i, LongArray(duration))
        }
        return totalSamples
    }

    /**
     * Builds one audio buffer per range, keyed by index. Video ranges decode their audio between
     * playFromMs and playToMs, then shift it by the audio track's start offset: a positive offset
     * puts the decoded data that far into a longer buffer, a negative one drops that much from its
     * start, and zero keeps it unchanged. Picture ranges get a buffer sized for their duration
     * from allocateUsualAudioBuffer.
     */
    private fun decodeAudioTracks(
        context: Context,
        videos: List<VideoRecordRange>,
        audioInputBuffers: SparseArray<ByteBuffer>,
        durationHelper: DurationHelper
    ) {
        videos.forEachIndexed { i, v ->

            val duration = v.providePlaybackDurationMs().toInt()

            val videoType = SupportedMediaResourceType.findTypeByMimeType(v.mimeType)
            if (videoType == SupportedMediaResourceType.VIDEO) {
                // Called for video ranges only, before decoding, with the playback duration in ms.
                durationHelper.ensureWindowDuration(i, duration)

                val audioBuffer = AudioDecodeWork.decode(
                    context,
                    v.sourceUri,
                    CoreTimeUtils.milli2nano(v.playFromMs),
                    CoreTimeUtils.milli2nano(v.playToMs),
                    true
                )

                val positionMicro = AudioStartPositionExtractor.extractStartPositionMicroSec(context, v.sourceUri, null)
                if (positionMicro > 0) {
                    // The buffer covers the offset plus the decoded audio; writing starts at the
                    // offset, and the part before it is left as allocated.
                    val buffer = TimeUtils.allocateAudioBuffer(
                        CoreTimeUtils.micro2nano(positionMicro) + audioBuffer.durationNs,
                        audioBuffer.channels,
                        audioBuffer.sampleRate
                    ).apply {
                        position(
                            TimeUtils.audioTimeNanoSec2BufferPosition(
                                CoreTimeUtils.micro2nano(positionMicro),
                                audioBuffer.channels,
                                audioBuffer.sampleRate
                            )
                        )
                        put(audioBuffer.byteBuffer)
                        rewind()
                    }
                    audioInputBuffers.put(i, buffer)
                } else if (positionMicro < 0) {
                    // Adding a negative offset makes this buffer shorter than the decoded audio by
                    // that amount.
                    val buffer = TimeUtils.allocateAudioBuffer(
                        CoreTimeUtils.micro2nano(positionMicro) + audioBuffer.durationNs,
                        audioBuffer.channels,
                        audioBuffer.sampleRate
                    ).apply {
                        val inserted = TimeUtils.audioTimeNanoSec2BufferPosition(
                            CoreTimeUtils.micro2nano(abs(positionMicro)),
                            audioBuffer.channels,
                            audioBuffer.sampleRate
                        )

                        // Skips the bytes for the absolute offset in the decoded data, so the rest
                        // fits the shorter buffer exactly.
                        audioBuffer.byteBuffer.position(inserted)
                        put(audioBuffer.byteBuffer)
                        rewind()
                    }
                    audioInputBuffers.put(i, buffer)
                } else {
                    audioInputBuffers.put(i, audioBuffer.byteBuffer)
                }
            } else {
                audioInputBuffers.put(i, TimeUtils.allocateUsualAudioBuffer(CoreTimeUtils.milli2nano(duration.toLong())))
            }
        }
    }

    /**
     * Sets default GL state for offscreen rendering.
     */
    private fun initGLDefaults(videoSize: Size) {
        // Culling and depth tests are turned off. The viewport uses the output size, not the 64x64
        // offscreen surface; blend is disabled here and its final state is left to setupBlend.
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glDisable(GLES20.GL_BLEND)
        GLES20.glViewport(0, 0, videoSize.width, videoSize.height)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        BnBGLUtils.setupBlend()
    }

    companion object {

        const val TAG = "ExportTask"

        /**
         * Decodes music from startMs for durationMs; returns null when the URI has no path.
         */
        private fun getAudioBuffer(
            context: Context,
            sourceUri: Uri,
            startMs: Long,
            durationMs: Long
        ): ByteBuffer? {
            return sourceUri.path?.let {
                AudioDecodeWork.decode(
                    context,
                    sourceUri,
                    CoreTimeUtils.milli2nano(startMs),
                    CoreTimeUtils.milli2nano(startMs + durationMs),
                    true
                ).byteBuffer
            }
        }

        /**
         * Allocate Direct byteBuffer in common duration of video, as much time as need for all records.
         * @return ByteBuffer
         */
        private fun allocateCommonAudioBuffer(speeds: FloatArray): ByteBuffer {
            // Sums 1 / speed over every millisecond sample, giving the output length in ms: 1000
            // samples at speed 2 count as 500. The byte size gets a 1.05 margin on the seconds and
            // another on the byte count, so 3500 samples at speed 1 give 3.675 s converted to
            // bytes, then times 1.05.
            var duration = 0.0
            for (s in speeds) {
                duration += (1 / s).toDouble()
            }
            return ByteBuffer.allocateDirect(
                (TimeUtils.audioTimeSec2BufferPosition(CoreTimeUtils.milli2sec(duration.toLong()) * 1.05) * 1.05f).toInt()
            ).order(ByteOrder.nativeOrder())
        }

        /**
         * Concatenates the per-range speed tables in range order into one array; because
         * allocateSpeedTimeArrays sized it, the array is filled exactly. With no records nothing
         * is written.
         */
        private fun prepareCommonSpeedArray(
            records: Int,
            speedEffectsArray: SparseArray<FloatArray>,
            allSpeedsArray: FloatArray
        ) {
            var common = 0
            if (records > 0) {
                for (i in 0 until records) {
                    val speeds = speedEffectsArray.get(i)
                    for (s in speeds) {
                        allSpeedsArray[common++] = s
                    }
                }
            }
        }

        /**
         * Returns true if mimetype is video format and false for pictures.
         * @param mimeType mimetype to check
         * @return true if mimetype is video format
         */
        @Throws(ExportProcessException::class)
        private fun isVideoFile(mimeType: String): Boolean {
            // VIDEO maps to true and PICTURE to false; any other type throws
            // ExportProcessException with the mime type.
            val videoType = SupportedMediaResourceType.findTypeByMimeType(mimeType)
            return when (videoType) {
                SupportedMediaResourceType.VIDEO -> true
                SupportedMediaResourceType.PICTURE -> false
                else -> throw ExportProcessException("Unknown file mimetype $mimeType")
            }
        }
    }
}
