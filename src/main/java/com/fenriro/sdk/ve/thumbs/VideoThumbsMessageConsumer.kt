package com.fenriro.sdk.ve.thumbs

import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ThumbnailResult

/**
 * VideoThumbsMessageHandler calls these methods on its looper thread. The error callback defaults
 * to a no-op, so errors are ignored unless it is overridden.
 */
internal interface VideoThumbsMessageConsumer {
    /**
     * Thumbnail is successfully collected for the specific index
     *
     * @param data generated thumbnail is here
     */
    fun handleIndexedThumbBitmap(data: ThumbnailResult)

    /**
     * Collection params are calculated.
     *
     * @param result collected params
     */
    fun handleVideoThumbsMeta(result: ResultVideoThumbsMeta)

    /**
     * Called when an error occurs during thumbnail collection.
     *
     * @param error the error that occurred
     */
    fun handleVideoThumbsCollectionError(error: Throwable) {}
}
