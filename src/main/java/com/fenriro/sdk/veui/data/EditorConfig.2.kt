package com.fenriro.sdk.veui.data

/**
 * Wrapper class for video editor configuration parameters
 */
data class EditorConfig(
    val minTotalVideoDurationMs: Long = 1000L,
    val maxTotalVideoDurationMs: Long = 5000L,
    val maxMediaSources: Int = 50,
    val trimmerSupportsMultiChoice: Boolean = false,
    val trimmerAppearanceThreshold: Long = 0L,
    val trimmerMinSourceVideoDurationMs: Long = 2000L,
    val trimmerSupportsRotation: Boolean = false,
    val trimmerActionVibrationDurationMs: Long = 5L,
    val trimmerTimelineOneScreenDurationMs: Long = 10_000L,
    val slideShowSourceVideoDurationMs: Long = 3000L,
    val slideShowFromGalleryAnimationEnabled: Boolean = true,
    val slideShowFromPhotoAnimationEnabled: Boolean = true,
    val editorSupportsTimeEffects: Boolean = false,
    val editorSupportsVisualEffects: Boolean = false,
    val editorSupportsMusicMixer: Boolean = false,
    val editorFenriroColorEffectsAssetsPath: String? = null,
    val gallerySupportsVideo: Boolean = true,
    val gallerySupportsImage: Boolean = true,
    val supportsEditorLinkOnVideo: Boolean = false,
    val textOnVideoMaxSymbols: Int = -1,

    val supportsInteractionQuestion: Boolean = false,
    val supportsInteractionQuiz: Boolean = false,
    val supportsInteractionInterest: Boolean = false,
    val supportsInteractionPoll: Boolean = false,
    val supportsInteractionLinkOnVideo: Boolean = false,
    val stickersApiKey: String = "",
    val supportsTextOnVideo: Boolean = true,
    val showEditorConfig: Boolean = false,
    val supportsTrimRecordedVideo: Boolean = false,
)
