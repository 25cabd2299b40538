/*
 * Groups the inputs for one export task: video ranges, effects, music parameters, cover URI and
 * frame size, aspect ratio, extra export data, and an optional exact output resolution.
 */
package com.fenriro.sdk.ve.data

import android.net.Uri
import android.os.Parcelable
import android.util.Size

import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.VideoResolution

data class ExportTaskParams(
        val videoRanges: VideoRangeList,
        val effects: Effects,
        val exportMusicParams: ExportMusicParams,
        var coverUri: Uri = Uri.EMPTY,
        val coverFrameSize: Size,
        var additionalExportData: Parcelable? = null,
        val aspect: AspectRatio,
        val videoSize: VideoResolution.Exact? = null
)
