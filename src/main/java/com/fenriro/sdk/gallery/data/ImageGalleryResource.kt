/*
 * Album title defaults to "Others" and, unlike the other fields, can be reassigned after
 * construction.
 */
package com.fenriro.sdk.gallery.data

import android.net.Uri
import com.fenriro.sdk.core.data.MediaValidationResultType

/**
 * Item that represents image from user's OS gallery
 */
data class ImageGalleryResource(
    override val sourceUri: Uri,
    override var album: String = "Others",
    override val height: Int,
    override val width: Int,
    override val mimeType: String,
    override val validationResult: MediaValidationResultType?
) : GalleryResource() {
    /**
     * Images have no playback length, so the duration is always zero.
     */
    override fun provideDuration() = 0L
}
