/*
 * Filters a mixed list of simple gallery resources down to videos or pictures, wraps each in the
 * matching gallery resource type and drops every other element.
 */
package com.fenriro.sdk.gallery.ext

import com.fenriro.sdk.core.media.gallery.Picture
import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource
import com.fenriro.sdk.core.media.gallery.Video
import com.fenriro.sdk.core.ui.Speed
import com.fenriro.sdk.gallery.data.ImageGalleryResource
import com.fenriro.sdk.gallery.data.VideoGalleryResource

/**
 * Convenient cast for common cases.
 */
internal fun List<SimpleGalleryResource>.toVideoResources() =
    mapNotNull { it as? Video }
        .map {
            // Size, mime type and validation result are not taken from the source. They start as
            // zero, empty and null, and video speed is fixed at Speed.X1.
            VideoGalleryResource(
                durationMs = it.duration,
                speed = Speed.X1.value,
                sourceUri = it.sourceUri,
                album = it.albumName,
                height = 0,
                width = 0,
                mimeType = "",
                validationResult = null
            )
        }

/**
 * Convenient cast for common cases.
 */
internal fun List<SimpleGalleryResource>.toImageResources() =
    mapNotNull { it as? Picture }
        .map {
            // Uses the same defaults as the video mapping, without duration or speed.
            ImageGalleryResource(
                sourceUri = it.sourceUri,
                album = it.albumName,
                height = 0,
                width = 0,
                mimeType = "",
                validationResult = null
            )
        }
