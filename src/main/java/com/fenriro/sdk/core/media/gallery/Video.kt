/*
 * Parcelable gallery item that adds a duration to the shared URI, display name and album fields.
 */
package com.fenriro.sdk.core.media.gallery

import android.net.Uri
import kotlinx.parcelize.Parcelize

@Parcelize
data class Video(
    override val sourceUri: Uri,
    override val displayName: String?,
    override val albumName: String,
    val duration: Long
) :
    SimpleGalleryResource()
