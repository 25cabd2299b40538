/*
 * Sends a trimmer thumbnail with its local index to the single-trimmer channel; results without a
 * thumbnail are dropped.
 */
package com.fenriro.sdk.veui.ui.trimmer

import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import kotlin.collections.IndexedValue

internal suspend fun VideoTrimmerViewModel.trimmerThumbBitmapLaunch(result: ThumbCollectorThread.ThumbnailResult) {
    val thumbnail = result.thumbnail ?: return
    singleTrimmerThumbBitmapChannel.emit(IndexedValue(result.localIndex, thumbnail))
}
