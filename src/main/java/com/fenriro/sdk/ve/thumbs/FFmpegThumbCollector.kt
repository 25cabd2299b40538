/*
 * Collects video thumbnails through native code, presenting several source videos to it as one run
 * of numbered thumbnails. The init block turns each ThumbSingleVideoParams into a meta record with
 * a base thumbnail index, creates the native collector, and forwards each decoded bitmap to the
 * worker callback by its global index. collectFirstFrames, collect, stop and destroy all pass the
 * same native handle, and destroy resets that handle to 0.
 */
package com.fenriro.sdk.ve.thumbs

import android.content.Context
import android.graphics.Bitmap

import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.ve.data.FFmpegHelper

internal class FFmpegThumbCollector constructor(
    private val context: Context,
    params: ThumbCollectorThread.ThumbParams,
    private val videoParams: List<ThumbSingleVideoParams>,
    private val callback: ThumbCollectorWorkerCallback,
) : ThumbCollectorWorker {

    /**
     * Per-video record read by the native side; baseThumbIndex shifts each video's local thumbnail
     * numbers into one global sequence.
     */
    private class NativeSingleVideoRangeThumbsMeta(
        val path: String,
        val startOnSourceMicroSec: Long,
        val durationMicroSec: Long,
        val thumbsCount: Int,
        val rotation: Rotation,
        val baseThumbIndex: Int
    )

    private interface NativeDecodeThumbnailCallback {
        fun onDecoded(index: Int, bitmap: Bitmap)
    }

    private external fun nativeInit(
        meta: Array<NativeSingleVideoRangeThumbsMeta>,
        height: Int,
        callback: NativeDecodeThumbnailCallback,
    ): Long

    private external fun nativeCollectFirstFrames(handle: Long): Boolean

    private external fun nativeDecodeThumbnails(handle: Long, indices: IntArray): Boolean

    private external fun nativeInterruptDecoder(handle: Long)

    private external fun nativeDestroy(handle: Long)

    /**
     * Zero until nativeInit returns in the init block.
     */
    private var nativeHandle: Long = 0

    init {
        val metas = Array<NativeSingleVideoRangeThumbsMeta>(videoParams.size) {
            val recordRange = videoParams[it].requestParams
            val srcPath = recordRange.uri
            val meta = videoParams[it].meta
            val path = FFmpegHelper.getSafPathForRead(
                context,
                srcPath
            ) ?: ""

            // The base index is the sum of thumbsCount over earlier videos, so counts 5, 3 and 4
            // give base indices 0, 5 and 8.
            NativeSingleVideoRangeThumbsMeta(
                path, meta.startOnSourceMicroSec,
                meta.durationMicroSec, meta.thumbsCount, meta.rotation,
                videoParams.take(it).fold(0) { sum, item -> sum + item.meta.thumbsCount },
            )
        }


        nativeHandle = nativeInit(metas, params.height, object : NativeDecodeThumbnailCallback {
            override fun onDecoded(index: Int, bitmap: Bitmap) {
                // The index received here is the global one, offset by baseThumbIndex.
                callback.handleThumbnailResult(index, bitmap)
            }
        })
    }

    override fun collectFirstFrames(): Boolean {
        return nativeCollectFirstFrames(nativeHandle)
    }

    override fun collect(thumbIndices: List<IntRange>): Boolean {
        // Each range is flattened into its first and last values, so [2..4, 7..7] becomes [2, 4,
        // 7, 7].
        val indicesIntArray =
            thumbIndices.flatMap { listOf(it.first, it.last) }.toIntArray()
        // An empty request reports success without calling native code.
        return if (indicesIntArray.isEmpty()) {
            true
        } else {
            nativeDecodeThumbnails(nativeHandle, indicesIntArray)
        }
    }

    override fun stop() {
        nativeInterruptDecoder(nativeHandle)
    }

    override fun destroy() {
        nativeDestroy(nativeHandle)
        nativeHandle = 0
    }
}
