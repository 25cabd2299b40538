package com.fenriro.sdk.ve.thumbs

import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ThumbnailResult

/**
 * VideoThumbsMessageHandler implements this by posting to its looper. dispose defaults to a no-op,
 * so queued results stay unless an implementation clears them.
 */
interface VideoThumbsMessageSender {
    /**
     * Send result meta to consumer
     *
     * @param result calculated thumbnails meta
     */
    fun sendVideoThumbsMeta(result: ResultVideoThumbsMeta)

    /**
     * Send collected thumbnail for the specific index in a collection to consumer;
     *
     * @param data thumbnail data with collected bitmap and its index
     */
    fun sendIndexedThumbBitmap(data: ThumbnailResult)

    /**
     * Send error to consumer
     *
     * @param error [Throwable]
     */
    fun sendError(error: Throwable)

    /**
     * Clean up resources
     */
    fun dispose() {}
}
