/*
 * Callback that receives the URIs picked in the gallery, with the mode the gallery was opened in.
 */
package com.fenriro.sdk.core.data

import android.net.Uri
import com.fenriro.sdk.core.domain.OpenGalleryMode

interface OnGalleryResultHandler {
    fun handleGalleryResult(mode: OpenGalleryMode, uris: List<Uri>)
}
