package com.fenriro.sdk.veui.domain.effects

import android.os.ParcelUuid

/**
 * An effect placed on the editor's timeline: from [startOnTimelineMs] for [effectDurationMs], on the timeline row
 * [timelineIndex].
 */
interface TimedEffect {
    val uuid: ParcelUuid
    val startOnTimelineMs: Long
    val effectDurationMs: Long
    val timelineIndex: Int
}
