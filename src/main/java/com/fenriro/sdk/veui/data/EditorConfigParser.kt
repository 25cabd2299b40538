/*
 * Turns the JSON text of videoeditor.json into an EditorConfig in one pass. The whole stream is
 * read and parsed, then the "editor" (with its nested "interactions"), "trimmer", "slideshow" and
 * "gallery" objects are required. Keys read with plain getters are mandatory and throw
 * JSONException when absent or mistyped, while the OrNull getters fall back to the constants in
 * EditorConfig.kt. Cross-field rules are checked with require, which throws
 * IllegalArgumentException before any EditorConfig is built.
 */
package com.fenriro.sdk.veui.data

import com.fenriro.sdk.core.ui.ext.getBooleanOrNull
import com.fenriro.sdk.core.ui.ext.getLongOrNull
import java.io.IOException
import java.io.InputStream
import org.json.JSONException
import org.json.JSONObject

object EditorConfigParser {

    /**
     * These strings must match the key names in the JSON exactly, since every lookup is by exact
     * name.
     */
    private const val KEY_EDITOR = "editor"
    private const val KEY_EDITOR_MIN_VIDEO_DURATION = "minVideoDuration"
    private const val KEY_EDITOR_MAX_VIDEO_DURATION = "maxVideoDuration"
    private const val KEY_EDITOR_MAX_MEDIA_SOURCES = "maxMediaSources"

    private const val KEY_EDITOR_SUPPORTS_TIME_EFFECTS = "supportsTimeEffects"
    private const val KEY_EDITOR_SUPPORTS_VISUAL_EFFECTS = "supportsVisualEffects"
    private const val KEY_EDITOR_SUPPORTS_MUSIC_MIXER = "supportsMusicMixer"
    private const val KEY_EDITOR_SUPPORTS_TEXT_ON_VIDEO = "supportsTextOnVideo"
    private const val KEY_EDITOR_SUPPORTS_LINK_ON_VIDEO = "supportsEditorLinkOnVideo"
    private const val KEY_EDITOR_STICKERS_API_KEY = "stickersApiKey"
    private const val KEY_EDITOR_TEXT_ON_VIDEO_MAX_SYMBOLS = "textOnVideoMaxSymbols"
    private const val KEY_EDITOR_ANIMATE_TAKEN_PHOTOS = "animateTakenPhotos"
    private const val KEY_EDITOR_SHOW_CONFIG = "showConfig"
    private const val KEY_FENRIRO_COLOR_EFFECTS_ASSETS_PATH = "fenriroColorEffectsAssetsPath"
    private const val KEY_EDITOR_SUPPORTS_TRIM_RECORDED_VIDEO = "supportsTrimRecordedVideo"

    private const val KEY_INTERACTIONS = "interactions"
    private const val KEY_INTERACTIONS_QUESTION = "question"
    private const val KEY_INTERACTIONS_QUIZ = "quiz"
    private const val KEY_INTERACTIONS_INTEREST = "interest"
    private const val KEY_INTERACTIONS_POLL = "poll"
    private const val KEY_INTERACTIONS_LINK_ON_VIDEO = "linkOnVideo"
    private const val KEY_TRIMMER = "trimmer"
    private const val KEY_TRIMMER_MIN_VIDEO_SOURCE_DURATION = "minSourceVideoDuration"
    private const val KEY_TRIMMER_SUPPORTS_MULTI_CHOICE = "supportsMultiChoice"
    private const val KEY_TRIMMER_APPEARANCE_THRESHOLD = "appearanceThreshold"
    private const val KEY_TRIMMER_SUPPORTS_ROTATION = "supportsRotation"
    private const val KEY_TRIMMER_TIMELINE_ONE_SCREEN_DURATION_MS = "oneScreenDurationMs"
    private const val KEY_ACTION_VIBRATION_DURATION_MS = "actionVibrationDurationMs"

    private const val KEY_SLIDESHOW = "slideshow"
    private const val KEY_SLIDESHOW_ANIMATION_ENABLED = "animate"
    private const val KEY_SLIDESHOW_SOURCE_DURATION_MS = "slideShowSourceDurationMs"

    private const val KEY_GALLERY = "gallery"
    private const val KEY_GALLERY_SUPPORTS_VIDEO = "supportsVideo"
    private const val KEY_GALLERY_SUPPORTS_IMAGE = "supportsImage"

    const val TAG = "EditorConfigParser"

    /**
     * Besides the declared exceptions, every failed require throws IllegalArgumentException, and
     * callers should expect that too.
     */
    @Throws(JSONException::class, IOException::class)
    fun parse(inputStream: InputStream): EditorConfig {
        // use closes the reader, and with it the stream, on both success and exception.
        inputStream.bufferedReader().use { reader ->
            val jsonObject = JSONObject(reader.readText())
            // A missing top-level "editor" object throws JSONException, and so do missing
            // "trimmer", "slideshow" and "gallery" below.
            val editorJson = jsonObject.getJSONObject(KEY_EDITOR)

            val minVideoLengthMs = editorJson.getLong(KEY_EDITOR_MIN_VIDEO_DURATION) // MS
            val maxVideoLengthMs = editorJson.getLong(KEY_EDITOR_MAX_VIDEO_DURATION) // MS

            // Strictly greater: min 1000 and max 1000 are rejected, while min 1000 and max 5000
            // pass.
            val isMaxVideoDurationValid = maxVideoLengthMs > minVideoLengthMs
            require(isMaxVideoDurationValid) { "'maxVideoDurationMs' should be greater than 'minVideoDurationMs'" }

            // The bound is inclusive, so 50 is accepted and 51 rejected; no lower bound is checked
            // here.
            val isMaxSourcesAmountValid = editorJson.getInt(KEY_EDITOR_MAX_MEDIA_SOURCES) <= MAX_MEDIA_SOURCES
            require(isMaxSourcesAmountValid) { "\"maxMediaSources\" should be less than $MAX_MEDIA_SOURCES" }

            val supportsTimeEffects = editorJson.getBoolean(KEY_EDITOR_SUPPORTS_TIME_EFFECTS)
            val supportsVisualEffects = editorJson.getBoolean(KEY_EDITOR_SUPPORTS_VISUAL_EFFECTS)
            val supportsMusicMixer = editorJson.getBoolean(KEY_EDITOR_SUPPORTS_MUSIC_MIXER)
            // Mandatory key; an empty string makes editorSupportsColorEffects false, because that
            // property checks for null or empty.
            val colorEffectsAssetsPath = editorJson.getString(KEY_FENRIRO_COLOR_EFFECTS_ASSETS_PATH)
            val supportsLinkOnVideo = editorJson.getBoolean(KEY_EDITOR_SUPPORTS_LINK_ON_VIDEO)
            val supportsTextOnVideo = editorJson.getBoolean(KEY_EDITOR_SUPPORTS_TEXT_ON_VIDEO)
            val stickersApiKey = editorJson.getString(KEY_EDITOR_STICKERS_API_KEY)
            // Passed through unchecked, so any int, including -1, is stored.
            val maxTextOnVideoSymbols = editorJson.getInt(KEY_EDITOR_TEXT_ON_VIDEO_MAX_SYMBOLS)
            // Optional; when absent the config is hidden, since SHOW_EDITOR_CONFIG is false.
            val isConfigShown = editorJson.getBooleanOrNull(KEY_EDITOR_SHOW_CONFIG) ?: SHOW_EDITOR_CONFIG

            // "interactions" is looked up inside "editor", not at the top level, and all five
            // flags in it are mandatory.
            val interactionsJson = editorJson.getJSONObject(KEY_INTERACTIONS)
            val questionInteractionSupported = interactionsJson.getBoolean(KEY_INTERACTIONS_QUESTION)
            val quizInteractionSupported = interactionsJson.getBoolean(KEY_INTERACTIONS_QUIZ)
            val interestInteractionSupported = interactionsJson.getBoolean(KEY_INTERACTIONS_INTEREST)
            val pollInteractionSupported = interactionsJson.getBoolean(KEY_INTERACTIONS_POLL)
            val linkInteractionSupported = interactionsJson.getBoolean(KEY_INTERACTIONS_LINK_ON_VIDEO)

            // "trimmer" sits at the top level, beside "editor".
            val trimmerJson = jsonObject.getJSONObject(KEY_TRIMMER)
            val minSourceVideoDurationMs = trimmerJson.getLong(KEY_TRIMMER_MIN_VIDEO_SOURCE_DURATION)
            val isMultiChoiceSupported = trimmerJson.getBoolean(KEY_TRIMMER_SUPPORTS_MULTI_CHOICE)
            val trimAppearanceThresholdMs = trimmerJson.getLong(KEY_TRIMMER_APPEARANCE_THRESHOLD)
            // Rotation, vibration and one-screen duration are optional and take the constant
            // defaults: false, 5 ms and 10000 ms.
            val isRotationSupported = trimmerJson.getBooleanOrNull(KEY_TRIMMER_SUPPORTS_ROTATION)
                ?: TRIMMER_SUPPORTS_ROTATION
            val trimmerActionVibrationDurationMs = trimmerJson.getLongOrNull(KEY_ACTION_VIBRATION_DURATION_MS)
                ?: TRIMMER_ACTION_VIBRATION_DURATION_MS
            val timelineOneScreenDurationMs = trimmerJson.getLongOrNull(KEY_TRIMMER_TIMELINE_ONE_SCREEN_DURATION_MS)
                ?: TRIMMER_TIMELINE_ONE_SCREEN_DURATION_MS
            // the timeline cannot be less than TRIMMER_TIMELINE_MIN_ONE_SCREEN_DURATION_MS
            val timelineDurationMs = timelineOneScreenDurationMs.coerceAtLeast(TRIMMER_TIMELINE_MIN_ONE_SCREEN_DURATION_MS)

            // minimum source duration must be below the maximum video duration
            val isSourceMinDurationValid = maxVideoLengthMs > minSourceVideoDurationMs
            // The check uses the maximum total duration, not the minimum: max 5000 with min source
            // 2000 passes, but max 5000 with min source 5000 fails.
            require(isSourceMinDurationValid) {
                "'maxVideoDurationMs' should be greater than 'minVideoSourceDuration'"
            }

            val slideshowJson = jsonObject.getJSONObject(KEY_SLIDESHOW)
            val animationEnabled = slideshowJson.getBoolean(KEY_SLIDESHOW_ANIMATION_ENABLED)
            // The taken-photo animation flag is read from "slideshow", not from "editor", and
            // defaults to true when absent.
            val animateTakenPhotos = slideshowJson.getBooleanOrNull(KEY_EDITOR_ANIMATE_TAKEN_PHOTOS)
                ?: SLIDESHOW_FROM_PHOTO_ANIMATION_ENABLED
            // When absent, this falls back to the parsed minimum total duration rather than the
            // 3000 ms data-class default; for example, minVideoDuration 1000 gives 1000.
            val slideShowSourceDurationMs =
                slideshowJson.getLongOrNull(KEY_SLIDESHOW_SOURCE_DURATION_MS) ?: minVideoLengthMs

            // Both gallery flags are optional and default to true, so an empty "gallery" object
            // passes the check below.
            val galleryJson = jsonObject.getJSONObject(KEY_GALLERY)
            val supportsVideo = galleryJson.getBooleanOrNull(KEY_GALLERY_SUPPORTS_VIDEO)
                ?: GALLERY_SUPPORTS_VIDEO
            val supportsImage = galleryJson.getBooleanOrNull(KEY_GALLERY_SUPPORTS_IMAGE)
                ?: GALLERY_SUPPORTS_IMAGE

            // Only the case where both flags are explicitly false is rejected.
            require(supportsVideo || supportsImage) {
                "Either \"$KEY_GALLERY_SUPPORTS_VIDEO\" " +
                        "or \"$KEY_GALLERY_SUPPORTS_IMAGE\" should be enabled in videoeditor.json"
            }

            // Optional key read from "editor"; it defaults to false.
            val trimRecordedVideoSupported = editorJson.getBooleanOrNull(KEY_EDITOR_SUPPORTS_TRIM_RECORDED_VIDEO) ?: SUPPORTS_TRIM_RECORDED_VIDEO

            // maxMediaSources is read a second time here, giving the same value validated above.
            // The one-screen duration passed is the clamped value, so a configured 5 becomes 10.
            return EditorConfig(
                minTotalVideoDurationMs = minVideoLengthMs,
                maxTotalVideoDurationMs = maxVideoLengthMs,
                maxMediaSources = editorJson.getInt(KEY_EDITOR_MAX_MEDIA_SOURCES),
                trimmerSupportsMultiChoice = isMultiChoiceSupported,
                trimmerAppearanceThreshold = trimAppearanceThresholdMs,
                trimmerMinSourceVideoDurationMs = minSourceVideoDurationMs,
                trimmerSupportsRotation = isRotationSupported,
                trimmerActionVibrationDurationMs = trimmerActionVibrationDurationMs,
                trimmerTimelineOneScreenDurationMs = timelineDurationMs,
                slideShowSourceVideoDurationMs = slideShowSourceDurationMs,
                slideShowFromGalleryAnimationEnabled = animationEnabled,
                slideShowFromPhotoAnimationEnabled = animateTakenPhotos,
                editorSupportsTimeEffects = supportsTimeEffects,
                editorSupportsVisualEffects = supportsVisualEffects,
                editorSupportsMusicMixer = supportsMusicMixer,
                editorFenriroColorEffectsAssetsPath = colorEffectsAssetsPath,
                gallerySupportsVideo = supportsVideo,
                gallerySupportsImage = supportsImage,
                supportsEditorLinkOnVideo = supportsLinkOnVideo,
                textOnVideoMaxSymbols = maxTextOnVideoSymbols,
                supportsInteractionQuestion = questionInteractionSupported,
                supportsInteractionQuiz = quizInteractionSupported,
                supportsInteractionInterest = interestInteractionSupported,
                supportsInteractionPoll = pollInteractionSupported,
                supportsInteractionLinkOnVideo = linkInteractionSupported,
                stickersApiKey = stickersApiKey,
                supportsTextOnVideo = supportsTextOnVideo,
                showEditorConfig = isConfigShown,
                supportsTrimRecordedVideo = trimRecordedVideoSupported,
            )
        }
    }
}
