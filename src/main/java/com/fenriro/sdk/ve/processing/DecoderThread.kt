/*
 * Runs a video decoder on its own thread and passes decoded frames to a consumer through queue. At
 * construction it reads the source's video MIME type and lets useTextureOutput choose the output.
 * Surface output renders frames to an external texture and uses a one-item queue; buffer output
 * uses an unbounded queue. Decoder callbacks put frames on the queue, and run then adds Finish or
 * Error. run holds playerLock until it waits on disposeSignal, so dispose blocks until decoding
 * has returned, while requestStop may be called from another thread.
 */
package com.fenriro.sdk.ve.processing

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.util.Log
import android.util.Size
import android.view.Surface
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.GlViewPortSize
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.DecoderOutputBuffer
import com.fenriro.sdk.ve.media.DecoderOutputConfig
import com.fenriro.sdk.ve.media.DecoderOutputSurface
import com.fenriro.sdk.ve.media.DecoderSurfaceLockImpl
import com.fenriro.sdk.ve.media.VideoDecoder
import com.fenriro.sdk.ve.media.VideoDecoderFactory
import java.nio.ByteBuffer
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class DecoderThread(
    private val context: Context,
    videoDecoderFactory: VideoDecoderFactory,
    viewPort: GlViewPortSize,
    private val videoRange: VideoRecordRange,
    private val useTextureOutput: (videoMimeType: String?) -> Boolean
) : Thread("DecoderThread") {

    /**
     * Filled by onVideoFormatLoaded; texture frames read it when they arrive, so the format must
     * load before the first frame or the lateinit access throws.
     */
    private lateinit var decodeParams: DecodeParams

    private val videoDecoder: VideoDecoder

    /**
     * Holds one item in surface mode, so each put blocks the producer until the consumer takes the
     * previous frame; unbounded in buffer mode.
     */
    val queue: BlockingQueue<DecodedData>

    private val playerLock = ReentrantLock()
    /**
     * Signalled only by dispose; run waits on it after decoding, so the thread stays alive until
     * disposal.
     */
    private val disposeSignal = playerLock.newCondition()

    private var androidCodec: MediaCodec? = null

    /**
     * Set only by selectDecoderSurfaceOutput, so in buffer mode it stays null and the ?. calls on
     * it do nothing.
     */
    private var resourcesToClear: ResourcesToClear? = null
    private val formatListener = object : VideoDecoder.FormatListener {
        override fun requestDrawParams(): VideoDecoder.FormatListener.FormatDrawParams {
            return VideoDecoder.FormatListener.FormatDrawParams(
                videoRange.drawParams,
                Size(viewPort.width, viewPort.height)
            )
        }

        override fun onVideoFormatLoaded(params: DecodeParams) {
            decodeParams = params
            // The range's rotation is applied on top of the params the decoder reports.
            decodeParams.applyExternalRotate(videoRange.rotation.angle)
        }

    }


    init {
        val videoOutputConfig = getPreferableDecoderOutput(videoRange.sourceUri)
        val queueCapacity: Int = when (videoOutputConfig) {
            is DecoderOutputSurface -> {
                // There may be limits on how many surfaces can be acquired at any one time
                // We need to minimize the number of frames written to surface in time
                1
            }
            is DecoderOutputBuffer -> {
                Int.MAX_VALUE
            }
        }
        queue = LinkedBlockingQueue(queueCapacity)
        Log.d(TAG, "Select output: $videoOutputConfig")

        videoDecoder = videoDecoderFactory.getVideoDecoder(
            context = context,
            videoUri = videoRange.sourceUri,
            realtimeConfig = videoOutputConfig,
            formatListener = formatListener
        )

        // The range's start position, given in milliseconds, is passed to the decoder in
        // nanoseconds.
        videoDecoder.setStartOffsetNs(CoreTimeUtils.milli2nano(videoRange.playFromMs))
    }

    override fun run() {
        playerLock.withLock {
            try {
                Log.d(TAG, "Start decoding")
                // Blocks for the whole decode; Finish is queued only after it returns, so it
                // follows the frames of a normal run.
                videoDecoder.play()
                Log.d(TAG, "Finish decoding")
                queue.put(DecodedData.Finish)
            } catch (e: Exception) {
                Log.e(TAG, "Error", e)
                queue.put(DecodedData.Error(e))
            }
            androidCodec?.release()
            // await releases playerLock, and only then can a pending dispose enter; the thread
            // ends after dispose signals.
            disposeSignal.await()
        }
    }

    fun releaseBuffer(textureId: Int) {
        videoDecoder.releaseBuffer(textureId)
    }

    fun requestStop() {
        Log.d(TAG, "Stop requested")
        // Detaching the listener first keeps late texture frames from refilling the queue after
        // Finish is inserted.
        resourcesToClear?.surfaceTexture?.setOnFrameAvailableListener(null)

        // Clearing frees the single slot of a surface queue; a put blocked on it may fill the slot
        // first, so it is cleared again until Finish goes in without blocking.
        queue.clear()
        while (!queue.offer(DecodedData.Finish)) {
            queue.clear()
        }
        videoDecoder.requestStop()
        // Unlocked only after the decoder's stop request, so anything waiting on the surface lock
        // resumes with the stop already requested.
        resourcesToClear?.surfaceLock?.unlock()
    }



    /**
     * Detaches the surface resources, clears the decoder and wakes up [run] waiting for disposal.
     * Returns the surface resources so the caller can release them.
     */
    fun dispose(): ResourcesToClear? {
        // Blocks while run holds the lock, that is, until decoding returns and run waits on
        // disposeSignal.
        playerLock.withLock {
            Log.d(TAG, "Dispose")
            val toClear = resourcesToClear

            // Cleared before use, so a second dispose returns null and does not detach or unlock
            // again.
            resourcesToClear = null
            toClear?.surfaceTexture?.setOnFrameAvailableListener(null)
            toClear?.surfaceLock?.unlock()
            queue.clear()
            videoDecoder.clear()
            disposeSignal.signalAll()
            return toClear
        }
    }

    private fun getPreferableDecoderOutput(videoUri: Uri): DecoderOutputConfig {
        val videoFormat: MediaFormat? = getMediaFormat(videoUri)
        // If the format cannot be read, the MIME type is null and useTextureOutput decides with
        // null.
        val videoMimeType = videoFormat?.getString(MediaFormat.KEY_MIME)
        Log.d(TAG, "Video mimetype: $videoMimeType")

        return if (useTextureOutput(videoMimeType)) {
            selectDecoderSurfaceOutput()
        } else {
            selectDecoderBufferOutput()
        }
    }

    private fun selectDecoderSurfaceOutput(): DecoderOutputSurface {
        val videoTexId: Int = BnBGLUtils.createExternalTextureObject() // external texture
        val videoTexture = SurfaceTexture(videoTexId) // external texture

        val lock = DecoderSurfaceLockImpl()

        // Called for each frame rendered to the surface; put waits while the one-slot queue is
        // still full. The same lock goes to the decoder and travels with every frame.
        videoTexture.setOnFrameAvailableListener { st ->
            queue.put(
                DecodedData.Texture(
                    texName = videoTexId,
                    surface = st,
                    lock = lock,
                    params = decodeParams
                )
            )
        }

        val videoSurface = Surface(videoTexture) // Surface for the decoder output

        // Kept so dispose can detach and unlock these objects and return them for release.
        resourcesToClear = ResourcesToClear(
            texture = videoTexId,
            surfaceTexture = videoTexture,
            surfaceLock = lock,
            surface = videoSurface
        )

        return DecoderOutputSurface(videoSurface, lock)
    }

    private fun selectDecoderBufferOutput(): DecoderOutputBuffer {
        val bufferListener = object : DecoderOutputBuffer.FrameListener {
            override fun onVideoBufferDecoded(
                params: DecodeParams,
                index: Int,
                buffer: ByteBuffer,
                presentationTimeUs: Long,
                flags: Int,
            ) {
                queue.put(DecodedData.Buffer(params, index, buffer, presentationTimeUs, flags))
            }
        }
        return DecoderOutputBuffer(bufferListener)
    }

    /**
     * Any failure, such as an unreadable source, yields null; the extractor is released in finally
     * either way.
     */
    private fun getMediaFormat(uri: Uri): MediaFormat? = runCatching {
        MediaExtractor().run {
            try {
                setDataSource(context, uri, null)
                // Keeps the last track whose MIME starts with "video/", else 0. For tracks audio,
                // video, video the result is 2; for a single audio track it is 0, and that track's
                // format is returned.
                val videoTrackIndex = (0 until trackCount).fold(0) { index, trackInd ->
                    if (getTrackFormat(trackInd).getString(MediaFormat.KEY_MIME)
                            ?.startsWith("video/") == true
                    ) {
                        trackInd
                    } else {
                        index
                    }
                }
                selectTrack(videoTrackIndex)
                getTrackFormat(videoTrackIndex)
            } finally {
                release()
            }
        }
    }.getOrNull()

    /**
     * Surface-mode objects that dispose hands back for the caller to release.
     */
    data class ResourcesToClear(
        val texture: Int,
        val surfaceTexture: SurfaceTexture,
        val surfaceLock: DecoderOutputSurface.SurfaceOutputLock,
        val surface: Surface
    )

    companion object {

        private const val TAG = "DecoderThread"
    }
}
