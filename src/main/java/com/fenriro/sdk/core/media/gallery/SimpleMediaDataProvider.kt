package com.fenriro.sdk.core.media.gallery

import android.net.Uri

/**
 * The pictures and videos of the device's gallery.
 */
interface SimpleMediaDataProvider {
    fun loadSimpleGalleryResources(): List<SimpleGalleryResource>

    fun convertToSimpleGalleryResource(uri: Uri): SimpleGalleryResource
}
