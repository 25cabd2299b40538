package com.fenriro.sdk.core.domain

import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource

/**
 * What an AR effect's action works on: nothing, or a picture or video chosen as its background.
 */
sealed class ArEffectActionParams {
    object Empty : ArEffectActionParams()

    data class BackgroundFile(val resource: SimpleGalleryResource) : ArEffectActionParams()
}
