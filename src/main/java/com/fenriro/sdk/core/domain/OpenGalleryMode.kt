package com.fenriro.sdk.core.domain

/**
 * Why the gallery is opened: to start a video, to pick a background for an AR effect, or to add clips to the trimmer.
 */
enum class OpenGalleryMode {
    NORMAL,
    FEATURE_BACKGROUND,
    ADD_TO_TRIMMER
}
