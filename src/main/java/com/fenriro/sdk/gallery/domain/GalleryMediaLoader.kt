package com.fenriro.sdk.gallery.domain

import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.gallery.data.Album
import com.fenriro.sdk.gallery.data.GalleryResource
import com.fenriro.sdk.gallery.data.ImageGalleryResource
import com.fenriro.sdk.gallery.data.VideoGalleryResource

/** Reads the device's videos, pictures and albums (MediaStore) for the gallery screens. */
interface GalleryMediaLoader {
    fun loadGalleryVideos(): List<VideoGalleryResource>
    fun loadGalleryImages(): List<ImageGalleryResource>
    fun loadGalleryMediaData(mediaTypes: Collection<MediaType>): List<GalleryResource>
    fun loadAlbums(parentAlbumTitle: String, mediaTypes: Collection<MediaType>): List<Album>
}
