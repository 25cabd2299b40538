/*
 * Produces timeline thumbnails for a list of video ranges on a dedicated work thread. Before the
 * loop runs, preRunInit works out how many thumbs each video needs from the screen scale, sends
 * that layout to the sender and builds one FFmpeg-backed worker. Handler calls then drive
 * collectFirstFrames, collectAll or collectVideoRangeMs, which turn time ranges into global thumb
 * indices and pass them to the workers. Each bitmap comes back through workerCallback with a
 * global index, and handleThumbnailResult maps it to a video uuid and local index through the
 * firstFrames boundary map before sending it on.
 */
package com.fenriro.sdk.ve.thumbs

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.ext.containedIn
import com.fenriro.sdk.core.threads.BaseWorkThread
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min

class ThumbCollectorThread(
    private val context: Context,
    private val params: ThumbParams,
    private val thumbVideoRequestParams: List<ThumbVideoRequestParams>,
    private val sender: VideoThumbsMessageSender
) : BaseWorkThread<ThumbCollectorHandler>(TAG) {

    /**
     * Keys are the global thumb indices where each video starts, in order, plus a final key equal
     * to the total thumb count. Values hold that video's first frame once it arrives. For thumb
     * counts 4 and 2 the keys are 0, 4 and 6.
     */
    private val firstFrames = linkedMapOf<Int, Bitmap?>()
    /**
     * The last index ranges passed to the workers; a request for identical ranges is skipped.
     */
    private var previousCollectedIndices: List<IntRange> = emptyList()
    private var calculatedMeta: ResultVideoThumbsMeta? = null
    /**
     * While true, stopCollection is ignored and a boundary bitmap is copied across every thumb of
     * its video.
     */
    private var isFirstFrameCollectionInProgress = false

    /**
     * Set by stopCollection and cleared at the start of each collectVideoRangeMs. It is checked
     * after each worker returns, to tell a stop apart from a failure.
     */
    @Volatile
    private var stopRequested = false

    private val workerCallback = object : ThumbCollectorWorkerCallback {

        override fun handleThumbnailResult(index: Int, bitmap: Bitmap) {
            Log.d(TAG, "handleThumbnailResult $index")
            this@ThumbCollectorThread.handleThumbnailResult(index, bitmap)
        }
    }

    private var workers: List<ThumbCollectorWorker> = emptyList()

    override fun constructHandler(): ThumbCollectorHandler = ThumbCollectorHandler(this)

    /**
     * The meta is sent before the workers exist, so the receiver gets the thumb layout before any
     * bitmap can arrive.
     */
    override fun preRunInit() {
        Log.d(TAG, "preRunInit")
        val meta = calculateMeta()
        calculatedMeta = meta
        sender.sendVideoThumbsMeta(meta)
        Log.d(TAG, "meta: $meta")
        workers = createThumbWorkers(meta)
    }

    override fun postRunClear() {
        Log.d(TAG, "postRunClear")
        workers.forEach(ThumbCollectorWorker::destroy)
        workers = emptyList()
        calculatedMeta = null
    }

    /**
     * Collection is stopped and the sender disposed before the thread itself is interrupted.
     */
    override fun interrupt() {
        stopCollection()
        sender.dispose()
        super.interrupt()
    }

    internal fun stopCollection() {
        // A first-frame pass cannot be cancelled here; the stop request is dropped, not deferred.
        if (isFirstFrameCollectionInProgress) {
            return
        }
        Log.d(TAG, "stopCollection")
        stopRequested = true
        workers.forEach(ThumbCollectorWorker::stop)
    }

    internal fun collectFirstFrames() {
        Log.d(TAG, "Collect first frames")
        isFirstFrameCollectionInProgress = true
        // Workers are tried in order until one succeeds or the thread is interrupted, so the error
        // below fires only when every worker has failed.
        val failed = mutableListOf<ThumbCollectorWorker>().apply {
            for (worker in workers) {
                if (!worker.collectFirstFrames() && !isInterrupted) {
                    add(worker)
                } else break
            }
        }
        if (failed.size == workers.size) {
            sender.sendError(IOException("Cannot collect part of thumbs"))
        }
        isFirstFrameCollectionInProgress = false
        Log.d(TAG, "First frames collected, failed: ${failed.size}")
    }

    internal fun collectAll() {
        val meta = calculatedMeta ?: return
        // One range per video in meta order, starting at zero and ending at that video's
        // durationMicroSec value.
        val videos = meta.videoRangesThumbsMeta
        val videosTimeRanges = buildList(videos.size) {
            videos.forEach { videoMeta ->
                add(0..videoMeta.durationMicroSec)
            }
        }
        collectVideoRangeMs(videosTimeRanges)
    }

    internal fun collectVideoRangeMs(rangesMs: List<LongRange>) {
        // Reset first so that a stop from an earlier pass does not cut this one short.
        stopRequested = false
        isFirstFrameCollectionInProgress = false
        Log.d(TAG, "Collect ranges $rangesMs")
        val meta = calculatedMeta ?: return
        val indicesRanges = getThumbsIndicesFromTime(meta, rangesMs)
        // Recorded before collecting, so a repeat of the same ranges returns early. A stopped
        // pass clears it so the same ranges can be collected again.
        if (previousCollectedIndices == indicesRanges) {
            return
        }
        previousCollectedIndices = indicesRanges
        Log.d(TAG, "Collect indices $indicesRanges")
        val failed = mutableListOf<ThumbCollectorWorker>().apply {
            for (worker in workers) {
                // The loop ends at the first worker that succeeds or once a stop or interrupt is
                // seen, so a stopped worker's false return is not counted as a failure.
                if (!worker.collect(indicesRanges) && !stopRequested && !isInterrupted) {
                    add(worker)
                } else break
            }
        }
        if (failed.size == workers.size) {
            sender.sendError(IOException("Cannot collect part of thumbs"))
        }
        if (stopRequested) {
            previousCollectedIndices = emptyList()
        }
        Log.d(TAG, "Collected, failed: ${failed.size}")
    }

    private fun createThumbWorkers(meta: ResultVideoThumbsMeta): List<ThumbCollectorWorker> {
        // zip pairs request params with meta by position; both lists come from
        // thumbVideoRequestParams, so their lengths match.
        val thumbSingleVideoParams: List<ThumbSingleVideoParams> = thumbVideoRequestParams.zip(meta.videoRangesThumbsMeta) { req, thumbsMeta ->
            ThumbSingleVideoParams(thumbsMeta, req)
        }
        val worker = FFmpegThumbCollector(
            context,
            params,
            thumbSingleVideoParams,
            workerCallback
        )
        // A single worker handles every video.
        return listOf(worker)
    }

    private fun calculateMeta(): ResultVideoThumbsMeta {
        // Each video's length is videoTimeRangeMs.last minus first, so a 1000..4750 ms range adds
        // 3,750,000 µs.
        val totalDurationMicroSec = thumbVideoRequestParams.fold(0L) { acc, requestParams ->
            acc + TimeUnit.MILLISECONDS.toMicros(
                requestParams.videoTimeRangeMs.last - requestParams.videoTimeRangeMs.first
            )
        }

        val maxTotalDurationMicroSec = TimeUnit.MILLISECONDS.toMicros(params.maxTotalDurationMs)
        // With fillEntireScreen, the screen spans the total duration, capped at
        // maxTotalDurationMs. Otherwise it spans the maximum.
        val durationScreenScaleMicroSec = if (params.fillEntireScreen) {
            min(totalDurationMicroSec, maxTotalDurationMicroSec)
        } else {
            maxTotalDurationMicroSec
        }

        // A Long divided by the Double numPerScreen gives a Double: the microseconds one thumb
        // covers. Example: videos of 3750 and 2000 ms, maxTotalDurationMs 10000 and numPerScreen
        // 5.75 give a 5,750,000 µs screen and 1,000,000 µs per thumb.
        val singleThumbOnScreenScaleMicroSec = durationScreenScaleMicroSec / params.numPerScreen
        val videoRangesThumbsMeta = thumbVideoRequestParams.map { requestParams ->
            val videoDurationMicroSec = TimeUnit.MILLISECONDS.toMicros(
                requestParams.videoTimeRangeMs.last - requestParams.videoTimeRangeMs.first
            )
            val doubleTotalThumbsCount = videoDurationMicroSec.toDouble() / singleThumbOnScreenScaleMicroSec

            /**
             * We want to show last remainder thumb on the screen scale too.
             * We need to scale remainder part because last thumb could be not full.
             * For example, if video duration is 3.75 sec and one thumb covers 1 sec
             * then last thumb is 3/4
             */
            val remainderPart = (doubleTotalThumbsCount % 1).let { if (it == 0.0) 1.0 else it }

            // Continuing the example, 3.75 gives 4 thumbs with remainder 0.75, and 2.0 gives 2
            // thumbs with remainder 1.0, since an exact fit counts the last thumb as full.
            ResultVideoThumbsMeta.SingleVideoRangeThumbsMeta(
                uuid = requestParams.uuid,
                startOnSourceMicroSec = TimeUnit.MILLISECONDS.toMicros(requestParams.videoTimeRangeMs.first),
                durationMicroSec = videoDurationMicroSec,
                thumbsCount = ceil(doubleTotalThumbsCount).toInt(),
                rotation = requestParams.rotation,
                lastThumbRemainderPart = remainderPart
            )
        }
        // Key 0 is inserted first, so the linked map keeps the video boundaries in ascending
        // order.
        firstFrames[0] = null
        // These are running sums of thumb counts, 4 and 6 in the example, so the keys become 0, 4
        // and 6. A video with zero thumbs repeats the previous sum, and the duplicate key
        // collapses in the map.
        val firstFramesIndices = videoRangesThumbsMeta
            .map { meta -> meta.thumbsCount }
            .run {
                buildList(size) {
                    this@run.fold(0) { acc, value ->
                        (acc + value).also { add(it) }
                    }
                }
            }
        firstFrames.putAll(firstFramesIndices.map { it to null })
        return ResultVideoThumbsMeta(
            totalDurationMicroSec = totalDurationMicroSec,
            totalThumbsCount = videoRangesThumbsMeta.fold(0) { acc, videoMeta -> acc + videoMeta.thumbsCount },
            videoRangesThumbsMeta = videoRangesThumbsMeta,
            durationScreenScaleMicroSec = durationScreenScaleMicroSec
        )
    }

    private fun getThumbsIndicesFromTime(
        meta: ResultVideoThumbsMeta,
        rangeTimesMs: List<LongRange>
    ): List<IntRange> {
        val videos = meta.videoRangesThumbsMeta
        // Ranges are matched to videos by position. A count mismatch yields an empty list, which
        // collectVideoRangeMs still passes to the workers unless the previous request was also
        // empty.
        if (videos.size != rangeTimesMs.size) {
            return emptyList()
        }
        return videos.zip(rangeTimesMs) { videoMeta, visibleRangeMs ->
            val videoDurationMs = TimeUnit.MICROSECONDS.toMillis(videoMeta.durationMicroSec)
            val containedRangeMs = visibleRangeMs.containedIn(0..videoDurationMs)
            if (containedRangeMs.isEmpty()) {
                IntRange.EMPTY
            } else {
                // Thumbs split the video's millisecond length evenly. Example: 3750 ms over 4
                // thumbs is 937.5 ms each, so 1000..2000 maps to floor(1.07)..floor(2.13), which
                // is 1..2. last is capped at thumbsCount - 1.
                val singleThumbRangeDuration = (videoDurationMs.toDouble() / videoMeta.thumbsCount)
                val first = floor(containedRangeMs.first / singleThumbRangeDuration).toInt()
                val last = min(floor(containedRangeMs.last / singleThumbRangeDuration).toInt(), videoMeta.thumbsCount - 1)
                first..last
            }
        }
    }

    private fun handleThumbnailResult(index: Int, bitmap: Bitmap?) {
        if (isInterrupted) {
            return
        }

        // Only the first non-null arrival for a boundary index during a first-frame pass takes
        // this branch. Later results, nulls and non-boundary indices go to the else branch.
        if (bitmap != null && isFirstFrameCollectionInProgress && firstFrames.containsKey(index) && firstFrames[index] == null) {
            // While first frames are being collected, the first frame fills every thumb of its video
            val firstThumbIndex = firstFrames.keys.toList().withIndex()
                .first { (pos, thumbIndex) ->
                    index == thumbIndex
                }
                .let { indexedFirstFrame ->
                    val firstThumbIndex = indexedFirstFrame.index
                    // The fill count is the next key minus this one. Index 4 with keys 0, 4 and 6
                    // is at position 1, so it fills localIndex 0 and 1 of video 1.
                    val elementsCountToFill = firstFrames.keys.elementAt(firstThumbIndex + 1) - indexedFirstFrame.value
                    firstThumbIndex to elementsCountToFill
                }
            val (filledIndex, filledCount) = firstThumbIndex
            val videoMeta = calculatedMeta?.videoRangesThumbsMeta?.get(filledIndex) ?: return
            repeat(filledCount) { localIndex ->
                val result = ThumbnailResult(
                    videoRangeUuid = videoMeta.uuid,
                    localIndex = localIndex,
                    thumbnail = bitmap
                )
                sender.sendIndexedThumbBitmap(result)
            }
            // Stored so that later null bitmaps for this video fall back to it.
            firstFrames[index] = bitmap
        } else {
            // Takes the last boundary at or below index; its position selects the video and its
            // key is the offset. Index 5 gives position 1 and key 4, so localIndex is 1.
            val firstThumbIndex = firstFrames.keys.withIndex()
                .last { (pos, thumbIndex) ->
                    thumbIndex <= index
                }
            val (filledIndex, firstGlobalThumbIndex) = firstThumbIndex
            val videoMeta = calculatedMeta?.videoRangesThumbsMeta?.get(filledIndex) ?: return
            val localIndex = index - firstGlobalThumbIndex
            // thumbnail stays null if no bitmap came and the video's first frame has not arrived
            // yet.
            val result = ThumbnailResult(
                videoRangeUuid = videoMeta.uuid,
                localIndex = localIndex,
                thumbnail = bitmap ?: firstFrames[firstGlobalThumbIndex]
            )
            sender.sendIndexedThumbBitmap(result)
        }
    }

    /**
     * numPerScreen divides the screen duration and may be fractional; the whole object is also
     * passed to the worker.
     */
    data class ThumbParams(
        val width: Int,
        val height: Int,
        val numPerScreen: Double,
        val maxTotalDurationMs: Long,
        val fillEntireScreen: Boolean = true,
    )

    data class ResultVideoThumbsMeta(
        val totalDurationMicroSec: Long,
        val totalThumbsCount: Int,
        val videoRangesThumbsMeta: List<SingleVideoRangeThumbsMeta>,
        val durationScreenScaleMicroSec: Long
    ) {
        /**
         * lastThumbRemainderPart lies in (0, 1] and is the share of one thumb's time that the
         * final thumb covers.
         */
        data class SingleVideoRangeThumbsMeta(
            val uuid: ParcelUuid,
            val startOnSourceMicroSec: Long,
            val durationMicroSec: Long,
            val thumbsCount: Int,
            val rotation: Rotation,
            val lastThumbRemainderPart: Double
        )
    }

    /**
     * localIndex counts from zero within the video identified by videoRangeUuid.
     */
    data class ThumbnailResult(
        val videoRangeUuid: ParcelUuid,
        val localIndex: Int,
        val thumbnail: Bitmap?
    )

    data class ThumbVideoRequestParams(
        val uuid: ParcelUuid,
        val uri: Uri,
        val videoTimeRangeMs: LongRange,
        val rotation: Rotation = Rotation.ROTATION_0
    )

    companion object {

        init {
            // Runs once, when the companion object is first initialised, so the native library is
            // loaded before the companion is used.
            System.loadLibrary("native-ve-sdk")
        }

        private const val TAG = "ThumbCollectorThread"
    }
}
