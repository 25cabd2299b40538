/*
 * Holds one gallery video's metadata, validation result and editable album, trim range and
 * rotation.
 */
package com.fenriro.sdk.gallery.data

import android.net.Uri
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.media.VideoDetails

/**
 * By default the whole clip plays, as playToMs defaults to durationMs.
 */
data class VideoGalleryResource(
    override val durationMs: Long,
    override val speed: Float,
    override val sourceUri: Uri,
    override var album: String = "Others",
    override val height: Int,
    override val width: Int,
    override val mimeType: String,
    override var playFromMs: Long = 0,
    override var playToMs: Long = durationMs,
    override var rotation: Rotation = Rotation.ROTATION_0,
    override val validationResult: MediaValidationResultType?
) : GalleryResource(), VideoDetails {

    /**
     * Returns the full source length, not the trimmed span.
     */
    override fun provideDuration(): Long = durationMs
}
