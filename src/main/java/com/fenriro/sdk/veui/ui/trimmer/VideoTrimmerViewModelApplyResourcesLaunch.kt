/*
 * Turns the given URIs into video ranges, keeping only files the validator marks valid, then
 * appends them and rebuilds timeline thumbnails.
 */
package com.fenriro.sdk.veui.ui.trimmer

import android.net.Uri
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.veui.ext.buildVideoRange

internal suspend fun VideoTrimmerViewModel.applyResourcesLaunch(uris: List<Uri>) {
    val extractor = DurationExtractor()
    val convertedToRangeOrNull = convertToRangeOrNull@{ uri: Uri ->
        return@convertToRangeOrNull when (videoValidator.getValidationResult(uri)) {
            MediaValidationResultType.VALID_FILE -> {
                uri.buildVideoRange(context, extractor)
            }
            else -> {
                null
            }
        }
    }
    // Invalid files drop out silently, so three URIs with one invalid add two ranges.
    val ranges = uris.mapNotNull(convertedToRangeOrNull)

    // If nothing passes, ranges, thumbnails and seek position stay unchanged.
    if (ranges.isNotEmpty()) {
        addVideoRecordRanges(ranges)
        createTimelineThumbCollector()
        _timelineSelectedRangeData.value?.seekToStartOfRange()
    }
}
