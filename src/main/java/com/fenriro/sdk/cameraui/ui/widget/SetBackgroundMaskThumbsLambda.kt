/*
 * Finds the first checked thumb, scrolls the overlay's background gallery to its index and asks
 * the action callback to apply its resource. If no thumb is checked, first throws
 * NoSuchElementException.
 */
package com.fenriro.sdk.cameraui.ui.widget

import com.fenriro.sdk.cameraui.domain.CheckableSimpleGalleryResource

internal class SetBackgroundMaskThumbsLambda(
    private val thumbs: List<CheckableSimpleGalleryResource>,
    private val overlayView: CameraOverlayView
) : () -> Unit {
    override fun invoke() {
        thumbs.withIndex().first { indexedItem ->
            indexedItem.value.checked
        }.run {
            overlayView.bgEffectGalleryListView.scrollToPosition(index)
            overlayView.actionCallback?.onApplySelectedBackground(value.data)
        }
    }
}
