/*
 * Pairs one video's range thumbnail metadata with the request parameters used for it.
 */
package com.fenriro.sdk.ve.thumbs

internal data class ThumbSingleVideoParams(
        val meta: ThumbCollectorThread.ResultVideoThumbsMeta.SingleVideoRangeThumbsMeta,
        val requestParams: ThumbCollectorThread.ThumbVideoRequestParams)
