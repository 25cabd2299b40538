/*
 * Callback that passes each new gallery thumbnail list to the overlay view, which uses it as
 * background mask thumbnails.
 */
package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.cameraui.domain.CheckableSimpleGalleryResource
import kotlin.jvm.internal.Lambda

internal class CameraFragmentGalleryThumbsListener(
    private val fragment: CameraFragment
) : Lambda<Unit>(1), (List<CheckableSimpleGalleryResource>) -> Unit {
    override fun invoke(galleryThumbs: List<CheckableSimpleGalleryResource>) {
        // The list goes to the overlay as received, empty lists included.
        fragment.cameraOverlayView.setBackgroundMaskThumbs(galleryThumbs)
    }
}
