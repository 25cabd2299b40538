/*
 * Gallery item that needs no arguments: it defaults to an empty URI, null display name and empty
 * album.
 */
package com.fenriro.sdk.core.media.gallery

import android.net.Uri
import kotlinx.parcelize.Parcelize

@Parcelize
data class Empty(
    override val sourceUri: Uri = Uri.EMPTY,
    override val displayName: String? = null,
    override val albumName: String = ""
) : SimpleGalleryResource()
