/*
 * Decodes a video file through a native library and exposes it as a VideoDecoder. play passes the
 * file path, the start offset and a callback to nativeDecode. The callback first receives
 * metadata, which sets frameRate, the duration and decodeParams, and that metadata is reported to
 * the format listener. It then receives each decoded frame, which goes to the frame listener
 * together with the stored params. Each instance gets its own numeric id, which every native call
 * passes along. releaseBuffer, requestStop and clear act on the native side through that id.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri
import android.util.Log
import android.util.Size
import com.fenriro.sdk.ve.data.FFmpegHelper
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

internal class FFmpegVideoDecoder(
    context: Context,
    sourceUri: Uri,
    private val frameListener: DecoderOutputBuffer.FrameListener,
    private val formatListener: VideoDecoder.FormatListener
) : VideoDecoder {

    companion object {
        private const val TAG = "FFmpegMovieDecoder"

        /**
         * Shared by all instances; incrementAndGet makes ids unique within the process, starting
         * at 1.
         */
        private val idGenerator = AtomicInteger(0)

        init {
            System.loadLibrary("native-ve-sdk")
        }
    }

    interface DecodeCallback {

        fun onMetaReceived(
            containerWidth: Int,
            containerHeight: Int,
            colorFormat: Int,
            rotationDegrees: Int,
            frameRate: Int,
            videoDurationMillisecond: Long
        )

        fun onFrameDecoded(index: Int, buffer: ByteBuffer, presentationTimeUs: Long)
    }

    private val decoderId = idGenerator.incrementAndGet()
    /**
     * Null when the Uri cannot be resolved to a readable path; play then fails with IOException.
     */
    private val path: String? = FFmpegHelper.getSafPathForRead(context, sourceUri)

    private var startOffsetNs: Long = 0

    override fun setStartOffsetNs(startNanos: Long) {
        startOffsetNs = startNanos
    }

    override fun releaseBuffer(index: Int) {
        nativeReleaseBuffer(decoderId, index)
    }

    @Throws(IOException::class)
    override fun play() {
        // Set when metadata is rejected; it suppresses any later frames and makes play throw once
        // nativeDecode returns.
        var isErrorAcquired = false
        val callback = object : DecodeCallback {
            override fun onMetaReceived(
                containerWidth: Int,
                containerHeight: Int,
                colorFormat: Int,
                rotationDegrees: Int,
                frameRate: Int,
                videoDurationMillisecond: Long
            ) {
                Log.d(TAG, "Receive meta")
                // -1 marks a color format the native decoder cannot handle
                if (colorFormat == -1) {
                    Log.w(TAG, "Unsupported color format!")
                    isErrorAcquired = true
                    requestStop()
                    return
                }
                this@FFmpegVideoDecoder.frameRate = frameRate
                durationMillis = videoDurationMillisecond
                // Draw params are optional; when the listener returns null, both draw fields of
                // DecodeParams are null.
                val params = formatListener.requestDrawParams()
                decodeParams = DecodeParams(
                    containerWidth,
                    containerHeight,
                    rotationDegrees,
                    colorFormat,
                    params?.drawParams,
                    params?.drawSize
                )
                formatListener.onVideoFormatLoaded(decodeParams)
            }

            override fun onFrameDecoded(index: Int, buffer: ByteBuffer, presentationTimeUs: Long) {
                if (isErrorAcquired) return
                frameListener.onVideoBufferDecoded(
                    decodeParams,
                    index,
                    buffer,
                    presentationTimeUs,
                    0
                )
            }
        }
        // The offset is converted from nanoseconds to microseconds, e.g. 2_500_000_000 ns becomes
        // 2_500_000 us.
        if (path == null || !nativeDecode(decoderId, path, startOffsetNs / 1000, callback) || isErrorAcquired) {
            throw IOException("Can't decode video")
        }
    }

    override fun requestStop() {
        interruptNativeDecoder(decoderId)
    }

    override fun clear() {
        clearNativeBuffers(decoderId)
    }

    /**
     * Set only in onMetaReceived; reading videoSize before metadata arrives throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var decodeParams: DecodeParams

    override val videoSize: Size
        get() = with(decodeParams) {
            Size(displayWidth, displayHeight)
        }

    /**
     * Stays 24 until metadata reports the real rate.
     */
    override var frameRate = 24
        private set

    private var durationMillis = 0L

    override val durationMilliSeconds: Long
        get() = durationMillis

    private external fun nativeDecode(
        decoderId: Int,
        path: String,
        startOnSourceMicroSec: Long,
        decodeCallback: DecodeCallback
    ): Boolean

    private external fun nativeReleaseBuffer(decoderId: Int, index: Int)

    private external fun interruptNativeDecoder(decoderId: Int)

    private external fun clearNativeBuffers(decoderId: Int)

}
