/*
 * Duration limits in milliseconds. By default durationRange runs from minVideoDurationMs to
 * maxVideoDurationMs, and android.util.Range throws if the minimum exceeds the maximum.
 */
package com.fenriro.sdk.ve.domain

import android.util.Range

data class TrimRule(
    val maxVideoDurationMs: Long,
    val minVideoDurationMs: Long,
    val minItemDurationMs: Long,
    /**
     * Total duration range.
     */
    val durationRange: Range<Long> = Range(minVideoDurationMs, maxVideoDurationMs)
)
