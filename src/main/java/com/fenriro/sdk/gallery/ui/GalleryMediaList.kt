package com.fenriro.sdk.gallery.ui

import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.gallery.data.GalleryResource

/**
 * The gallery items of a tab: the videos, the pictures, or both (newest first by their order in
 * the media store), as the open mode gives them.
 */
internal fun loadMediaList(
    type: GalleryMediaType,
    galleryViewModel: GalleryViewModel,
    mode: OpenGalleryMode
): List<GalleryResource> = when (type) {
    GalleryMediaType.VIDEO -> galleryViewModel.loadVideos(mode)
    GalleryMediaType.IMAGE -> galleryViewModel.loadImages(mode)
    GalleryMediaType.MIX -> galleryViewModel.loadVideos(mode) + galleryViewModel.loadImages(mode)
    GalleryMediaType.EMPTY -> emptyList()
}
