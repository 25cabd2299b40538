/*
 * Toggles a gallery resource's selected state in the view model's checkable thumbnail holder.
 */
package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource

internal suspend inline fun CameraViewModel.toggleBgSeparationSelection(
    galleryResource: SimpleGalleryResource,
) {
    checkableThumbsHolder.toggleSelection(galleryResource)
}
