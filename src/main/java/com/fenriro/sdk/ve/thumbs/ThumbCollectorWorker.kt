/*
 * Contract for a thumbnail worker: two Boolean collection passes plus optional stop and destroy
 * hooks that do nothing by default.
 */
package com.fenriro.sdk.ve.thumbs

import kotlin.ranges.IntRange

/**
 * Video thumbnails collector.
 */
internal interface ThumbCollectorWorker {
    fun collectFirstFrames(): Boolean

    fun collect(thumbIndices: List<IntRange>): Boolean
    fun stop() {}
    fun destroy() {}
}
