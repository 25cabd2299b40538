/*
 * Passes each thumbnail result unchanged to the timeline channel, suspending while emit suspends.
 */
package com.fenriro.sdk.veui.ui.trimmer

import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread

internal suspend fun VideoTrimmerViewModel.timelineThumbBitmapLaunch(result: ThumbCollectorThread.ThumbnailResult) {
    timelineThumbsBitmapChannel.emit(result)
}
