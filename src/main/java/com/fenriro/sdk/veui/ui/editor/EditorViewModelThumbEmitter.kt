/*
 * Emits a thumbnail with its position across all ranges, skipping results without a thumbnail.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread

import kotlin.collections.IndexedValue

internal suspend fun EditorViewModel.emitIndexedThumb(data: ThumbCollectorThread.ThumbnailResult) {
    val thumbnail = data.thumbnail ?: return
    // Unknown range uuids get an offset of 0; a start of 30 plus local index 4 gives 34.
    val offset = thumbnailsStartIndices[data.videoRangeUuid] ?: 0
    indexedThumbBitmapChannel.emit(IndexedValue(offset + data.localIndex, thumbnail))
}
