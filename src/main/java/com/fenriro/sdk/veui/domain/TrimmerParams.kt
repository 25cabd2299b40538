package com.fenriro.sdk.veui.domain

import android.net.Uri
import android.util.Range

/**
 * Data class represents Trimmer component params
 */
data class TrimmerParams(
    // total video duration
    val totalVideoDurationMicroSec: Long,
    // minimal trim interval
    val minItemDurationMicroSec: Long,
    // trimmer thumbs line size
    val totalThumbsCount: Int,
    // this property shows max available duration of trimmer interval
    val availableDurationMs: Long,
    // trimmer position range
    val videoPositionRangeMs: Range<Long>,
    // screen scale time, in micro sec, that can be seen from the left to right edge in trimmer
    val durationScreenScaleMicroSec: Long,
    // video uri
    val videoSourceUri: Uri,
    // the fraction of the last thumbnail that we are allowed to see
    val lastImageReminderPart: Double
)
