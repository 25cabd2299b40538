package com.fenriro.sdk.gallery.ui

import com.fenriro.sdk.gallery.data.Album
import com.fenriro.sdk.gallery.data.GalleryResource

/**
 * Required interface for gallery pages
 */
interface GalleryPage {
    /**
     * Requests the media items list of the given album.
     */
    fun onRequestList(selectedAlbum: Album)

    /**
     * Returns the resources selected on this page.
     */
    fun onHandleSelectedResources(): List<GalleryResource>

    /**
     * Handle back event inside your page
     * @return true if back event handled and do not needed anymore.
     * false if page wants to pass the unprocessed back event on
     */
    fun onHandleBackPressed(): Boolean

    /**
     * Pass bottom padding to pages.
     */
    fun onHandleLayoutChanges(bottomPadding: Int)
}
