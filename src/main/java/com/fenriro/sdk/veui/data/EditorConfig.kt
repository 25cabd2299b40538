package com.fenriro.sdk.veui.data

/**
 * The video editor's settings (videoeditor.json, see EditorConfigParser); defaults are the
 * constants below.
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

/**
 * Whether the editor config is shown by default
 */
const val SHOW_EDITOR_CONFIG = false

/**
 * Color effects are supported when an assets path is set
 */
val EditorConfig.editorSupportsColorEffects: Boolean
    get() = !editorFenriroColorEffectsAssetsPath.isNullOrEmpty()
/**
 * True when any of the four interaction kinds is on. Link-on-video interactions are not counted
 * here.
 */
val EditorConfig.editorSupportsInteractionEffects: Boolean
    get() = supportsInteractionQuestion || supportsInteractionQuiz
            || supportsInteractionInterest || supportsInteractionPoll

// max amount of sources in editor.json config
const val MAX_MEDIA_SOURCES = 50

/**
 * Negative sentinel for an unspecified limit. The parser passes textOnVideoMaxSymbols through
 * unchecked, so callers must expect this value.
 */
const val TEXT_ON_VIDEO_MAX_SYMBOLS_UNSPECIFIED = -1

/**
 * Interactions
 */
private const val SUPPORTS_INTERACTION_QUESTION = false
private const val SUPPORTS_INTERACTION_QUIZ = false
private const val SUPPORTS_INTERACTION_INTEREST = false
private const val SUPPORTS_INTERACTION_POLL = false
private const val SUPPORTS_INTERACTION_LINK_ON_VIDEO = false
private const val SUPPORTS_EDITOR_LINK_ON_VIDEO = false


/**
 * Editor
 */
private const val MIN_TOTAL_VIDEO_DURATION_MS = 1000L

/**
 * Editor: maximum total video duration
 */
private const val MAX_TOTAL_VIDEO_DURATION_MS = 5000L

/**
 *  Trimmer: minimum duration of a source video
 */
private const val MIN_SOURCE_VIDEO_DURATION_MS = 2000L

/**
 * Lower bound for the trimmer timeline one-screen duration
 */
const val TRIMMER_TIMELINE_MIN_ONE_SCREEN_DURATION_MS = 10L

/**
 * Default trimmer timeline one-screen duration
 */
const val TRIMMER_TIMELINE_ONE_SCREEN_DURATION_MS = 10000L

private const val TRIMMER_APPEARANCE_THRESHOLD = 0L

private const val SUPPORTS_EDITOR_TIME_EFFECTS = false
private const val SUPPORTS_EDITOR_VISUAL_EFFECTS = false
private const val SUPPORTS_EDITOR_MUSIC_MIXER = false
private const val SUPPORTS_EDITOR_TEXT_ON_VIDEO = true
private const val STICKERS_API_KEY = ""

/**
 * Gallery: media types supported by default
 */
const val GALLERY_SUPPORTS_VIDEO = true
/**
 * Parser fallback when the gallery key is absent. The parser rejects a config where both gallery
 * flags end up false.
 */
const val GALLERY_SUPPORTS_IMAGE = true

/**
 * Slideshow: taken photos are animated by default
 */
const val SLIDESHOW_FROM_PHOTO_ANIMATION_ENABLED = true

private const val SLIDESHOW_MULTIPLE_IMAGE_DURATION_MS = 3000L

/**
 * Trimmer: default action vibration duration
 */
const val TRIMMER_ACTION_VIBRATION_DURATION_MS: Long = 5

private const val TRIMMER_SUPPORTS_MULTI_CHOICE = false

/**
 * Trimmer: rotation support by default
 */
const val TRIMMER_SUPPORTS_ROTATION = false

private const val SLIDESHOW_FROM_GALLERY_ANIMATION_ENABLED = true

const val KEY_EXPORT_CLEAN_VIDEO = "clean"

/**
 * Parser fallback when supportsTrimRecordedVideo is absent from the editor section.
 */
const val SUPPORTS_TRIM_RECORDED_VIDEO = false
