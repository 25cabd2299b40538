/*
 * Parcelable gallery item holding only the shared URI, optional display name and album name.
 */
package com.fenriro.sdk.core.media.gallery

import android.net.Uri
import kotlinx.parcelize.Parcelize

@Parcelize
data class Picture(
    override val sourceUri: Uri,
    override val displayName: String?,
    override val albumName: String
) : SimpleGalleryResource()
