package com.fenriro.sdk.gallery.ui

/**
 * Each selection size comes paired with the GalleryMediaType it was counted for.
 */
interface GalleryPagerCallback {
    /**
     * Call this method when any page selection changed.
     */
    fun onSelectionChanged(selectionSize: Int, mediaType: GalleryMediaType)

    /**
     * Set current page to delegate all functionality exclusive for this page
     */
    fun setCurrentPage(page: GalleryPage)
}
