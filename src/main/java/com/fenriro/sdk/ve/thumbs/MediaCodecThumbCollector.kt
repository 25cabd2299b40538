/*
 * Decodes each source video with MediaCodec and hands evenly spaced frames to the callback as
 * bitmaps, numbered across all videos in order. For each video, collect builds an array of Thumb
 * targets and keeps picking the first uncollected one. It then takes a window of indices around
 * that thumb, finds each thumb's preceding key frame with the extractor and groups thumbs that
 * share a key frame into a Block. collectThumbs decodes each Block forward from its key frame. The
 * volatile isInterrupted flag, set by stop and cleared when collect starts, is checked at every
 * loop level, and the collected flags on Thumb carry the progress between passes.
 */
package com.fenriro.sdk.ve.thumbs

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.util.Log
import android.util.Range
import android.util.Size
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.ext.obtainReadFileDescriptor
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.player.VideoDrawParams
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Collects thumbnails via MediaCodec Android API.
 */
internal class MediaCodecThumbCollector(
    private val context: Context,
    private val params: ThumbCollectorThread.ThumbParams,
    private val videoParams: List<ThumbSingleVideoParams>,
    private val callback: ThumbCollectorWorkerCallback
) : ThumbCollectorWorker {

    companion object {
        private const val TAG = "MediaCodecCollector"

        // Default video frame rate
        private const val DEFAULT_FRAME_RATE = 30
        /**
         * Sentinel for a Thumb whose key frame has not been looked up yet; getBlocks seeks only
         * for thumbs still holding it, so each lookup is cached across windows.
         */
        private const val NO_KEYFRAME_TIME = -1L
    }

    /**
     * One target frame: index is the global number reported to the callback, time is the source
     * timestamp in microseconds, and collected becomes true once a frame is delivered or the thumb
     * is given up.
     */
    private data class Thumb(
        val index: Int,
        val time: Long,
        var collected: Boolean,
        var keyFrameTimeMicroSec: Long = NO_KEYFRAME_TIME
    )

    /**
     * Thumbs decoded in one pass, all starting from the same key frame timestamp.
     */
    private data class Block(
        val keyFrame: Long,
        val thumbs: MutableList<Thumb>
    )

    /**
     * Volatile so that a stop call from another thread is seen by the decode loops without
     * locking.
     */
    @Volatile
    private var isInterrupted = false

    /**
     * runCatching turns any exception from any video into a false result and skips the videos
     * after it; bitmaps already passed to the callback stay delivered.
     */
    override fun collect(thumbIndices: List<IntRange>): Boolean {
        return runCatching {
            var baseIndex = 0
            // Reset on entry, so a stop made before collect starts has no effect on this run.
            isInterrupted = false
            videoParams.forEach { vp ->
                if (isInterrupted) {
                    return@forEach
                }
                val meta = vp.meta
                val fileDescriptor = context.obtainReadFileDescriptor(vp.requestParams.uri)
                // A video without a descriptor is skipped without advancing baseIndex, so later
                // videos take over its indices.
                if (fileDescriptor == null) {
                    return@forEach
                }
                fileDescriptor.use {
                    val extractor = MediaExtractor()
                    // The finally that releases the extractor is not entered yet, so a failed
                    // setDataSource releases it here before rethrowing.
                    try {
                        extractor.setDataSource(it.fileDescriptor)
                    } catch (e: Exception) {
                        extractor.release()
                        throw e
                    }
                    var decoder: MediaCodec? = null
                    try {
                    val index = selectVideoTrack(extractor)
                    extractor.selectTrack(index)

                    val format = extractor.getTrackFormat(index)

                    val videoFrameRate = if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        format.getInteger(MediaFormat.KEY_FRAME_RATE)
                    } else {
                        DEFAULT_FRAME_RATE
                    }

                    // Frame duration in microseconds, for example 1_000_000 / 30 = 33_333 at the
                    // default rate; collectThumbs uses it to judge how close a frame is to its
                    // target.
                    val videoFrameTime = (TimeUnit.SECONDS.toMicros(1) / videoFrameRate).toLong()

                    decoder = createAndConfigureDecoder(format)
                    val decodeParams = DecodeParams(format, VideoDrawParams.DEFAULT, Size(params.width, params.height))
                    format.setInteger(
                        MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                    )

                    decoder.start()

                    // Prepare thumbs list
                    val stepMicroSec = meta.durationMicroSec / meta.thumbsCount
                    // With durationMicroSec 10_000_000 and thumbsCount 5, stepMicroSec is
                    // 2_000_000 and the thumbs sit at start, start+2s, … start+8s; a thumbsCount
                    // of zero makes the division above throw, and runCatching reports that as
                    // false.
                    val thumbs = Array(meta.thumbsCount) { i ->
                        Thumb(baseIndex + i, meta.startOnSourceMicroSec + i * stepMicroSec, false)
                    }
                    // Advances the global numbering so the next video's thumbs continue after this
                    // one's.
                    baseIndex += meta.thumbsCount

                    // Collect all thumbs by blocks
                    while (!isInterrupted) {
                        // Each pass ends with every thumb of every block either collected or given
                        // up, unless interrupted, so the first uncollected thumb moves forward and
                        // the loop ends.
                        val firstNotCollected = getNotCollectedIndex(thumbs)
                        if (firstNotCollected < 0) {
                            break
                        }
                        // Only the index matters here: positionToIndexRange divides by the same
                        // step, so the start offset is not added.
                        val position = firstNotCollected * stepMicroSec
                        val blocks = getBlocks(position, stepMicroSec, meta.thumbsCount, thumbs, extractor)
                        for (block in blocks) {
                            collectThumbs(extractor, decoder, decodeParams, block, videoFrameTime, meta.rotation)
                        }
                    }

                    } finally {
                    // Release decoder
                    try {
                        decoder?.release()
                    } catch (e: Exception) {
                        Log.e(TAG, "Error while releasing MediaCodec", e)
                    }

                    // Release extractor
                    try {
                        extractor.release()
                    } catch (e: Exception) {
                        Log.e(TAG, "Error while releasing MediaExtractor", e)
                    }
                    }
                }
            }
        }.isSuccess
    }

    override fun collectFirstFrames(): Boolean {
        // Not implemented
        return false
    }

    override fun stop() {
        isInterrupted = true
    }

    /**
     * Only a CodecException from configure triggers the fallback; exceptions thrown while creating
     * the codec by type propagate to the caller.
     */
    @Throws(CodecConfigurationException::class, IOException::class)
    private fun createAndConfigureDecoder(format: MediaFormat): MediaCodec {
        val mime = format.getString(MediaFormat.KEY_MIME) ?: MediaFormat.MIMETYPE_VIDEO_AVC
        return try {
            // A codec that fails configure is released before rethrowing, so the fallback does not
            // leave it allocated.
            MediaCodec.createDecoderByType(mime).apply {
                try {
                    configure(format, null, null, 0)
                } catch (e: MediaCodec.CodecException) {
                    release()
                    throw e
                }
            }
        } catch (codecException: MediaCodec.CodecException) {
            // The fallback asks the platform codec list for a decoder matching the whole format,
            // not just the mime type.
            val codecName = MediaCodecList(MediaCodecList.ALL_CODECS).findDecoderForFormat(format)
            try {
                MediaCodec.createByCodecName(codecName).apply {
                    try {
                        configure(format, null, null, 0)
                    } catch (e: MediaCodec.CodecException) {
                        release()
                        throw e
                    }
                }
            } catch (e: MediaCodec.CodecException) {
                throw CodecConfigurationException(
                    """
                    Can not configure decoder nor for mime type: $mime
                    nor for decoder name: $codecName.
                    Sample characteristics:
                    $format
                """.trimIndent()
                )
            }
        }
    }

    /**
     * Linear scan returning the lowest uncollected position, or -1 when all are done.
     */
    private fun getNotCollectedIndex(images: Array<Thumb>): Int {
        for (i in 0..images.lastIndex) {
            if (!images[i].collected) {
                return i
            }
        }
        return -1
    }

    private fun selectVideoTrack(extractor: MediaExtractor): Int {
        val count = extractor.trackCount
        for (i in 0 until count) {
            val format = extractor.getTrackFormat(i)
            val mime = format.getString(MediaFormat.KEY_MIME)
            if (mime?.startsWith("video/") == true) {
                return i
            }
        }
        // With no track whose mime starts with "video/", track 0 is used as is.
        return 0
    }

    private fun getBlocks(
        positionMicroSec: Long,
        stepMicroSec: Long,
        totalImages: Int,
        images: Array<Thumb>,
        extractor: MediaExtractor
    ): List<Block> {
        // The window always contains firstNotCollected, because it starts two before that index
        // and ends past it.
        val indexRange = positionToIndexRange(positionMicroSec, stepMicroSec, params.numPerScreen, totalImages)
        val collectionList = makeCollectList(indexRange, images)

        for (thumb in collectionList) {
            if (thumb.keyFrameTimeMicroSec == NO_KEYFRAME_TIME) {
                // After SEEK_TO_PREVIOUS_SYNC, sampleTime is the timestamp of the key frame at or
                // before the thumb, which is the frame decoding must start from.
                extractor.seekTo(thumb.time, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                thumb.keyFrameTimeMicroSec = extractor.sampleTime
            }
        }
        return getBlocks(collectionList)
    }

    /**
     * Convert list of thumbs to list of blocks that consists of the same thumbs with the same key frames.
     */
    private fun getBlocks(thumbs: List<Thumb>): List<Block> {
        if (thumbs.isEmpty()) {
            return emptyList()
        }

        // Only neighbouring thumbs are merged; for key frames 0, 0, 2_000_000 the result is two
        // blocks of two and one thumb.
        var block = Block(thumbs[0].keyFrameTimeMicroSec, mutableListOf(thumbs[0]))
        val result = mutableListOf(block)

        for (i in 1 until thumbs.size) {
            if (block.keyFrame == thumbs[i].keyFrameTimeMicroSec) {
                block.thumbs.add(thumbs[i])
            } else {
                block = Block(thumbs[i].keyFrameTimeMicroSec, mutableListOf(thumbs[i]))
                result.add(block)
            }
        }
        return result
    }

    /**
     * Both bounds are inclusive, and thumbs already collected are left out.
     */
    private fun makeCollectList(range: Range<Int>, images: Array<Thumb>): List<Thumb> {
        val result = mutableListOf<Thumb>()
        for (i in range.lower..range.upper) {
            if (!images[i].collected) {
                result.add(images[i])
            }
        }
        return result
    }

    /**
     * Example: firstNotCollected 5 and numPerScreen 8.0 give firstIndex 3 and lastIndex 3 + 8 + 2
     * = 13, then both are clamped to 0..totalImages-1.
     */
    private fun positionToIndexRange(
        positionMicroSec: Long,
        stepMicroSec: Long,
        imagesCountForOneMin: Double,
        totalImages: Int
    ): Range<Int> {
        // Add some gaps
        val firstIndex = (positionMicroSec / stepMicroSec - 2).toInt()
        val lastIndex = firstIndex + imagesCountForOneMin.roundToInt() + 2
        return Range(max(firstIndex, 0), min(lastIndex, totalImages - 1))
    }

    private fun collectThumbs(
        extractor: MediaExtractor,
        decoder: MediaCodec,
        params: DecodeParams,
        block: Block,
        oneFrameTime: Long,
        rotation: Rotation
    ) {
        // Allowed deviation of a frame from the thumb time.
        val valid = oneFrameTime * 3 / 2
        // The tolerance is one and a half frames, 33_333 * 3 / 2 = 49_999 µs at 30 fps.
        try {
            extractor.seekTo(block.keyFrame, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
            // Flushing drops frames left in the decoder from the previous seek, so output
            // timestamps follow the new position.
            decoder.flush()
            val info = MediaCodec.BufferInfo()
            var buffer: ByteBuffer?
            var sawOutputEOS = false
            var sawInputEOS = false
            var index = 0
            var curDiff = Long.MAX_VALUE
            // Decode until all thumbs of the block are collected.
            while (!sawOutputEOS && !isInterrupted) {
                // Input buffer
                if (!sawInputEOS) {
                    val inputBufIndex = decoder.dequeueInputBuffer(10_000L)
                    if (inputBufIndex >= 0) {
                        // Valid input buffer.
                        buffer = decoder.getInputBuffer(inputBufIndex)
                        if (buffer != null) {
                            val sampleSize = extractor.readSampleData(buffer, 0)
                            // A read of zero or less means no more samples, so an end-of-stream
                            // buffer is queued instead and input stops.
                            if (sampleSize > 0) {
                                val presentationTimeUs = extractor.sampleTime
                                decoder.queueInputBuffer(
                                    inputBufIndex,
                                    0,
                                    sampleSize,
                                    presentationTimeUs,
                                    0
                                )
                                extractor.advance()
                            } else {
                                decoder.queueInputBuffer(
                                    inputBufIndex,
                                    0,
                                    0,
                                    0L,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM
                                )
                                sawInputEOS = true
                            }
                        }
                    }
                }
                // Output buffer
                val outputBufferId = decoder.dequeueOutputBuffer(info, 10_000L)
                if (outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER || outputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // No output available yet
                } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The output format can change mid-stream, so the drawing parameters are
                    // reloaded before the next frame is converted.
                    params.loadMediaFormat(decoder.outputFormat)
                } else if (outputBufferId < 0L) {
                    throw RuntimeException("unexpected result from decoder.dequeueOutputBuffer: $outputBufferId")
                } else { // Valid output buffer with data
                    // Empty buffers still have to be released, but they are not rendered or
                    // matched against thumbs.
                    val doRender = info.size != 0
                    val outputBuffer = decoder.getOutputBuffer(outputBufferId)
                    if (doRender && outputBuffer != null) {
                        // Check end of stream
                        val isEndOfStream = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM > 0
                        val diff = abs(info.presentationTimeUs - block.thumbs[index].time)
                        // A frame is skipped while it is at least one tolerance away and still
                        // getting closer to the target. It is taken once within tolerance, when
                        // the distance stops shrinking, when the target lies before the key frame,
                        // or at end of stream. Example: a target at 1_000_000 skips a frame at
                        // 900_000 and takes one at 966_667.
                        if (diff >= valid && diff <= curDiff && block.thumbs[index].time >= block.keyFrame && !isEndOfStream) {
                            // Frame is not close enough yet: wait for the next one.
                            curDiff = diff
                        } else {
                            // We got frame. Do processing.
                            curDiff = Long.MAX_VALUE
                            // Marked before the bitmap is built, so an exception during conversion
                            // still leaves this thumb counted as done.
                            block.thumbs[index].collected = true
                            params.applyExternalRotate(rotation.angle)
                            val bitmap = params.createBitmapByParams(outputBuffer)
                            if (!isInterrupted) {
                                // Return collected bitmap to the user
                                val thumbIndex = block.thumbs[index].index
                                Log.d(TAG, "Thumbnail [$thumbIndex] is collected")
                                callback.handleThumbnailResult(thumbIndex, bitmap)
                            }
                            // Each output frame serves at most one thumb, and the block ends once
                            // its last thumb is reached.
                            index++
                            if (index == block.thumbs.size) {
                                sawOutputEOS = true
                            }
                        }
                    }
                    // Every dequeued output buffer is given back, whether or not it matched a
                    // thumb, so the decoder does not run out of output buffers.
                    decoder.releaseOutputBuffer(outputBufferId, doRender)
                    // The end of stream, empty or not, ends the block: thumbs past the last frame
                    // are given up, or the loop would wait for output that never comes.
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        block.thumbs.forEach { it.collected = true }
                        sawOutputEOS = true
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error while collecting thumbnails", e)
            // The block is given up, so the caller does not retry it forever.
            block.thumbs.forEach { it.collected = true }
        }
    }
}
