/*
 * Reads a camera configuration JSON from a stream and turns it into a single CameraConfig in one
 * pass. Eight keys are required, and parse throws JSONException when any of them is absent or has
 * the wrong type; the rest fall back to fixed defaults. Two values are derived rather than copied:
 * the minimum chunk duration is raised to at least 1000 ms, and double-tap facing switch is forced
 * off when facing switch itself is unsupported. The boolean FPS flag is mapped onto CameraFpsMode.
 * The object holds no state, so calls are independent.
 */
package com.fenriro.sdk.cameraui.data

import com.fenriro.android.sdk.camera.CameraFpsMode
import com.fenriro.sdk.core.ui.ext.getBooleanOrNull
import com.fenriro.sdk.core.ui.ext.getLongOrNull
import com.fenriro.sdk.core.ui.ext.getStringOrNull
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream

/**
 * Parses json with Camera configuration.
 */
object CameraConfigParser {
    /**
     * Each constant is the exact JSON field name that parse reads, so changing a value changes the
     * accepted file format. The Kotlin names do not always match the field names:
     * KEY_CAMERA_SHOW_INFO_AND_PERFORMANCE, for example, reads showDebugViews.
     */
    private const val KEY_CAMERA_MIN_VIDEO_DURATION = "minVideoDuration"
    private const val KEY_CAMERA_MAX_VIDEO_DURATION = "maxVideoDuration"
    private const val KEY_CAMERA_MIN_CHUNK_VIDEO_DURATION = "minChunkVideoDuration"
    private const val KEY_CAMERA_SUPPORTS_FLASHLIGHT = "supportsFlashlight"
    private const val KEY_CAMERA_SUPPORTS_MUTE_MIC = "supportsMuteMic"
    private const val KEY_CAMERA_SUPPORTS_SPEED_RECORDING = "supportsSpeedRecording"
    private const val KEY_CAMERA_SUPPORTS_MULTI_RECORDS = "supportsMultiRecords"
    private const val KEY_CAMERA_SUPPORTS_SWITCH_FACING = "supportsSwitchFacing"
    private const val KEY_CAMERA_USE_FIXED_FPS = "useFixedFPS30"
    private const val KEY_CAMERA_SHOW_INFO_AND_PERFORMANCE = "showDebugViews"
    private const val KEY_CAMERA_TAKE_PHOTO_ON_TAP = "takePhotoOnTap"
    private const val KEY_CAMERA_EXTERNAL_MUSIC = "supportsExternalMusic"
    private const val KEY_CAMERA_FENRIRO_MASKS_BEAUTY = "fenriroMaskBeauty"
    private const val KEY_CAMERA_FENRIRO_MASKS_ASSETS_PATH = "fenriroMasksAssetsPath"
    private const val KEY_FENRIRO_COLOR_EFFECTS_ASSETS_PATH = "fenriroColorEffectsAssetsPath"
    private const val KEY_CAMERA_TEXT_ON_MASK_COLOR_COUNT = "textOnMaskColorCountOnPage"
    private const val KEY_CAMERA_SWITCH_FACING_ON_DOUBLE_TAP = "switchFacingOnDoubleTap"
    private const val KEY_CAMERA_START_FRONT_FACING_FIRST = "startFrontFacingFirst"
    private const val KEY_CAMERA_SUPPORTS_AUDIO_RATE_EQUALS_VIDEO_SPEED =
        "supportsAudioRateEqualsVideoSpeed"
    private const val KEY_CAMERA_SAVE_LAST_CAMERA_FACING = "saveLastCameraFacing"

    /**
     * IOException comes from reading the stream, and JSONException from malformed text or a
     * missing or mistyped required key. The duration check below throws IllegalArgumentException,
     * a runtime exception outside this list.
     */
    @Throws(IOException::class, JSONException::class)
    fun parse(inputStream: InputStream): CameraConfig {
        // The whole stream is read into one string. Through use, the reader and the stream beneath
        // it are closed, so the caller cannot reuse the stream afterwards.
        val configString = inputStream.bufferedReader().use { it.readText() }
        val config = JSONObject(configString)
        val minRecordDurationMs = config.getLong(KEY_CAMERA_MIN_VIDEO_DURATION)
        val maxRecordDurationMs = config.getLong(KEY_CAMERA_MAX_VIDEO_DURATION)
        // Chunk record duration is optional, but is never less than 1000 ms
        val minChunkRecordDurationMs =
            config.getLongOrNull(KEY_CAMERA_MIN_CHUNK_VIDEO_DURATION) ?: 0L
        // Worked values: a missing key gives 0, which becomes 1000; 500 becomes 1000; 2500 stays
        // 2500.
        val minChunkRecordDurationMsLimited = maxOf(minChunkRecordDurationMs, 1000)
        // Equal values fail too: min 3000 with max 3000 throws IllegalArgumentException with the
        // message below, before the remaining keys are read.
        require(maxRecordDurationMs > minRecordDurationMs) {
            "'maxVideoDurationMs' should be greater than 'minVideoDurationMs'"
        }
        // Flashlight support
        val flashlightSupported: Boolean =
            config.getBoolean(KEY_CAMERA_SUPPORTS_FLASHLIGHT)
        // Muted/unmuted mic support
        val muteMicSupported: Boolean =
            config.getBooleanOrNull(KEY_CAMERA_SUPPORTS_MUTE_MIC) ?: true
        // Multi-records support
        val multiRecordsSupported: Boolean =
            config.getBoolean(KEY_CAMERA_SUPPORTS_MULTI_RECORDS)
        // Take photo on tap
        val takePhotoOnTap: Boolean =
            config.getBooleanOrNull(KEY_CAMERA_TAKE_PHOTO_ON_TAP) ?: true
        // Show camera performance info view
        val showInfo: Boolean =
            config.getBooleanOrNull(KEY_CAMERA_SHOW_INFO_AND_PERFORMANCE) ?: false
        // Speed-to-records support
        val speedRecordingSupported: Boolean =
            config.getBoolean(KEY_CAMERA_SUPPORTS_SPEED_RECORDING)
        // Support external music from camera screen
        val externalMusicSupported: Boolean =
            config.getBoolean(KEY_CAMERA_EXTERNAL_MUSIC)
        // Number of colors to provide in Text-on-mask if any
        val colorsOnMaskCount: Int =
            config.getInt(KEY_CAMERA_TEXT_ON_MASK_COLOR_COUNT)
        // Support front/back cameras switch
        val switchFacingSupported: Boolean =
            config.getBooleanOrNull(KEY_CAMERA_SUPPORTS_SWITCH_FACING) ?: true
        // Audio rate equals to video speed
        val audioRateEqualsVideoSpeed: Boolean =
            config.getBooleanOrNull(KEY_CAMERA_SUPPORTS_AUDIO_RATE_EQUALS_VIDEO_SPEED) ?: false
        val masksPath: String? =
            config.getStringOrNull(KEY_CAMERA_FENRIRO_MASKS_ASSETS_PATH)
        val beautyMask: String? =
            config.getStringOrNull(KEY_CAMERA_FENRIRO_MASKS_BEAUTY)
        val colorEffectsPath: String? =
            config.getStringOrNull(KEY_FENRIRO_COLOR_EFFECTS_ASSETS_PATH)
        // Short-circuit: when switchFacingSupported is false, the double-tap key is not consulted
        // and the result is false. When switching is supported, an absent key means true.
        val switchFacingOnDoubleTap: Boolean = switchFacingSupported &&
                (config.getBooleanOrNull(KEY_CAMERA_SWITCH_FACING_ON_DOUBLE_TAP) ?: true)
        // Fixed FPS 30
        val useFixedFPS30 = config.getBoolean(KEY_CAMERA_USE_FIXED_FPS)
        // Both facing flags are optional: starting front-facing defaults to false, and remembering
        // the last facing defaults to true.
        val startFrontFacingFirst: Boolean =
            config.getBooleanOrNull(KEY_CAMERA_START_FRONT_FACING_FIRST) ?: false
        val saveLastCameraFacing =
            config.getBooleanOrNull(KEY_CAMERA_SAVE_LAST_CAMERA_FACING) ?: true

        // Only the chunk duration and the double-tap flag are passed in derived form.
        // useFixedFPS30 becomes CameraFpsMode.FIXED when true and ADAPTIVE otherwise; every other
        // argument is the value read above.
        return CameraConfig(
            minRecordedTotalVideoDurationMs = minRecordDurationMs,
            maxRecordedTotalVideoDurationMs = maxRecordDurationMs,
            supportsFlashlight = flashlightSupported,
            supportsMuteMic = muteMicSupported,
            supportsMultiRecords = multiRecordsSupported,
            takePhotoOnTap = takePhotoOnTap,
            supportsSpeedRecording = speedRecordingSupported,
            supportsExternalMusic = externalMusicSupported,
            minRecordedChunkVideoDurationMs = minChunkRecordDurationMsLimited,
            fenriroMaskBeauty = beautyMask,
            fenriroMasksAssetsPath = masksPath,
            fenriroColorEffectsAssetsPath = colorEffectsPath,
            textOnMaskColorCountOnPage = colorsOnMaskCount,
            showCameraInfoAndPerformance = showInfo,
            switchFacingOnDoubleTap = switchFacingOnDoubleTap,
            cameraFpsMode = if (useFixedFPS30) CameraFpsMode.FIXED else CameraFpsMode.ADAPTIVE,
            isStartFrontFacingFirst = startFrontFacingFirst,
            isSaveLastCameraFacing = saveLastCameraFacing,
            supportsSwitchFacing = switchFacingSupported,
            supportsAudioRateEqualsVideoSpeed = audioRateEqualsVideoSpeed,
        )
    }
}
