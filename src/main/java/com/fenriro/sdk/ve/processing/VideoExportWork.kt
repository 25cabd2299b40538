/*
 * Decodes one video clip of an export on a DecoderThread and feeds its frames into the
 * BaseExportWork pipeline. decode() starts the thread and polls its queue. Buffer frames are
 * uploaded into three YUV textures, and texture frames are latched from a SurfaceTexture. Frames
 * whose timestamps fall between playFromMs and playToMs are stored in savedDecodedData, which
 * drawFrame later draws, and are passed to process() with their time measured from playFromMs. A
 * frame past playToMs requests a stop, and the queue's Finish or Error item ends the loop. An
 * encoding error sets isFailed, so the Finish that follows is rethrown as a failure.
 */
package com.fenriro.sdk.ve.processing

import android.content.Context
import android.media.MediaCodec.BUFFER_FLAG_END_OF_STREAM
import android.opengl.GLES30
import android.os.SystemClock
import android.util.Log

import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.GlViewPortSize
import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.MediaGLUtils
import com.fenriro.sdk.ve.media.VideoDecoderFactory
import com.fenriro.sdk.ve.render.GLEffectsDrawer

import java.nio.ByteBuffer

internal class VideoExportWork(
    context: Context,
    videoDecoderFactory: VideoDecoderFactory,
    params: ExportManager.Params,
    index: Int,
    timeOffsetNs: Long,
    durationNs: Long,
    effects: GLEffectsDrawer,
    encoding: EncodingBundle,
    bufferAudio: ByteBuffer,
    timesData: LongArray,
    speedData: FloatArray,
    commonAudio: ByteBuffer,
    volumeVideo: Float,
    videoRecordRange: VideoRecordRange,
    useFallbackDecoder: Boolean,
) : BaseExportWork(
    params,
    index,
    timeOffsetNs,
    durationNs,
    effects,
    encoding,
    bufferAudio,
    timesData,
    speedData,
    commonAudio,
    volumeVideo,
    videoRecordRange
) {
    /**
     * Y, U and V texture names; all zeros means they have not been created yet, which
     * handleFrameData uses to detect the first buffer frame.
     */
    private val textures = IntArray(3)

    /**
     * Produces the DecodedData items consumed by decode(); it is stopped from the range checks,
     * from stop() and from onEncodingErrorOccurred.
     */
    private val decoderThread = DecoderThread(
        context,
        videoDecoderFactory,
        mViewPort,
        videoRecordRange
    ) { !useFallbackDecoder }

    @Volatile
    private var isFailed = false

    /**
     * Only Buffer and Texture items are ever stored here, and only when in range, so drawFrame
     * throws UninitializedPropertyAccessException if it runs before the first such frame.
     */
    private lateinit var savedDecodedData: DecodedData

    override fun drawFrame(
        drawer: GLEffectsDrawer,
        globalTimeSec: Float,
        timeBundle: TimeBundle,
        viewPortSize: GlViewPortSize
    ) {
        when (val decodedData = savedDecodedData) {
            is DecodedData.Buffer -> {
                // Draws from the three YUV textures that handleFrameData filled for this frame.
                drawer.drawOnBuffers(
                    globalTimeSec,
                    decodedData.params,
                    textures,
                    decodedData.data,
                    timeBundle,
                    viewPortSize
                )
            }

            is DecodedData.Texture -> {
                drawer.drawExternalTexture(
                    globalTimeSec,
                    decodedData.texName,
                    timeBundle,
                    viewPortSize,
                    decodedData.params,
                    0,
                    false
                )
            }

            else -> {
                // do nothing
            }
        }
    }

    override fun onEncodingErrorOccurred() {
        Log.d("ExportTask", "onEncodingErrorOccurred()")
        // The flag is set before the stop request so that it is already true when the resulting
        // Finish is read in decode().
        isFailed = true
        decoderThread.requestStop()
    }

    override fun stop() {
        Log.d("ExportTask", "VideoExportWork stop()")
        decoderThread.requestStop()
    }

    override fun decode() {
        decoderThread.start()
        val startTime = SystemClock.elapsedRealtimeNanos()
        try {
            while (true) {
                // poll() does not wait, so an empty queue makes the loop spin until the decoder
                // thread posts an item.
                val decodedData = decoderThread.queue.poll() ?: continue
                when (decodedData) {
                    is DecodedData.Buffer -> handleFrameData(decodedData)
                    is DecodedData.Texture -> handleSurfaceTexture(decodedData)
                    is DecodedData.Error -> {
                        // Textures are deleted before throwing so that GL state is cleared on the
                        // error path too.
                        clearData()
                        throw ExportDecodingException(decodedData.exception)
                    }

                    is DecodedData.Finish -> {
                        clearData()
                        if (isFailed) {
                            throw ExportEncodingException()
                        } else {
                            printDoneMessage(startTime, SystemClock.elapsedRealtimeNanos())
                        }
                        break
                    }
                }
            }
        } finally {
            // In a finally block so the surface, SurfaceTexture and texture returned by dispose()
            // are released on success and on both exception paths; nothing is released if
            // dispose() returns null.
            decoderThread.dispose()?.apply {
                surface.release()
                surfaceTexture.release()
                BnBGLUtils.deleteTextures(texture)
            }
        }
    }

    private fun handleSurfaceTexture(decodedData: DecodedData.Texture) {
        decodedData.surface.updateTexImage()
        decodedData.lock.unlock()
        // Read after updateTexImage because SurfaceTexture reports the timestamp of the frame last
        // latched.
        val timestampNs = decodedData.surface.timestamp
        // With playFromMs 1000 and playToMs 3000, a 500 ms frame matches no branch and is skipped,
        // a 1500 ms frame is processed at 500_000_000 ns, 3000 ms is still processed, and 3001 ms
        // stops the decoder.
        when {
            timestampNs > CoreTimeUtils.milli2nano(mVideoRange.playToMs) -> {
                // we reached `playToMs` in video timeline 
                decoderThread.requestStop()
            }

            timestampNs >= CoreTimeUtils.milli2nano(mVideoRange.playFromMs) -> {
                val relativeVideoTimeNsec =
                    timestampNs - CoreTimeUtils.milli2nano(mVideoRange.playFromMs)
                savedDecodedData = decodedData
                process(relativeVideoTimeNsec, false)
            }
        }
    }

    private fun handleFrameData(decodedData: DecodedData.Buffer) {
        if (textures.all { it == 0 }) {
            // do it only on the first frame
            initializeTexturesData(decodedData.params)
        }
        // Uploaded for every frame, including frames that are skipped or past the end.
        MediaGLUtils.updateTexturesData(decodedData.params, textures, decodedData.data)

        // Buffer timestamps come in microseconds, so 1_500_000 µs becomes 1_500_000_000 ns before
        // the comparison with playToMs.
        val timestampNs = CoreTimeUtils.micro2nano(decodedData.presentationTimeUs)
        when {
            timestampNs > CoreTimeUtils.milli2nano(mVideoRange.playToMs) -> {
                // we reached `playToMs` in video timeline
                decoderThread.requestStop()
            }

            timestampNs >= CoreTimeUtils.milli2nano(mVideoRange.playFromMs) -> {
                // The end-of-stream flag is passed to process() only for in-range frames.
                val isEOS = (decodedData.flags and BUFFER_FLAG_END_OF_STREAM) != 0
                val relativeVideoTimeNsec =
                    timestampNs - CoreTimeUtils.milli2nano(mVideoRange.playFromMs)
                savedDecodedData = decodedData
                process(relativeVideoTimeNsec, isEOS)
            }
        }

        // Runs on every branch, after the upload and any processing, so the decoder gets each
        // output buffer back exactly once.
        decoderThread.releaseBuffer(decodedData.dataIndex)
    }

    private fun initializeTexturesData(params: DecodeParams) {
        BnBGLUtils.makeYUVTextures(textures)
        MediaGLUtils.createTextureStorage(params, textures)
    }

    private fun clearData() {
        GLES30.glDeleteTextures(textures.size, textures, 0)
        // GL errors here are logged rather than thrown, so cleanup never hides the exception or
        // result that follows.
        BnBGLUtils.checkGlErrorNoException("Clear YUV Textures")
    }

    private fun printDoneMessage(startProcessingTime: Long, processingTime: Long) {
        // Average nanoseconds per frame, for example 2_000_000_000 ns over 50 frames gives
        // 40_000_000; with mFrameNumber 0 the Long division throws ArithmeticException.
        val timeMs = (processingTime - startProcessingTime) / mFrameNumber
        ExportTask.Logger.log(
            mParams,
            "Processing Video File with $mFrameNumber frames done. AVG = ${CoreTimeUtils.formatNsToMs(
                timeMs
            )} ms per frame ms per frame",
            startProcessingTime,
            processingTime
        )
    }
}
