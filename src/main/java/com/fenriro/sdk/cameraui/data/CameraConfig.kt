/*
 * Holds the camera screen's settings in one immutable data class. Each field defaults to a
 * constant from CameraConfigKt, so callers set only what they change, by named arguments or
 * copy(). The three asset-path fields drive the supportsMasks, supportsColorEffects and
 * supportsBeautificationEffect extension properties. For each of those, a null or empty path turns
 * the feature off.
 */
package com.fenriro.sdk.cameraui.data

import com.fenriro.android.sdk.camera.CameraFpsMode

/**
 * Data class equality and copy() cover all twenty constructor fields, so configs that differ in
 * any one flag are unequal.
 */
data class CameraConfig(
    val minRecordedTotalVideoDurationMs: Long = MIN_TOTAL_VIDEO_DURATION_MS,
    val maxRecordedTotalVideoDurationMs: Long = MAX_TOTAL_VIDEO_DURATION_MS,
    val supportsFlashlight: Boolean = SUPPORTS_FLASHLIGHT,
    val supportsMuteMic: Boolean = SUPPORTS_MUTE_MIC,
    val supportsMultiRecords: Boolean = SUPPORTS_MULTI_RECORDS,
    val takePhotoOnTap: Boolean = TAKE_PHOTO_ON_TAP,
    val supportsSpeedRecording: Boolean = SUPPORTS_CAMERA_SPEED_RECORDING,
    val supportsExternalMusic: Boolean = SUPPORTS_CAMERA_EXTERNAL_MUSIC,
    val minRecordedChunkVideoDurationMs: Long = MIN_RECORDED_FRAGMENT_DURATION_MS,
    val fenriroMaskBeauty: String? = BEAUTY_MASK_PATH,
    val fenriroMasksAssetsPath: String? = MASK_ASSETS_PATH,
    val fenriroColorEffectsAssetsPath: String? = COLOR_ASSETS_PATH,
    val textOnMaskColorCountOnPage: Int = TEXT_ON_MASK_COLOR_COUNT_ON_PAGE_FILL_CONTENT,
    val showCameraInfoAndPerformance: Boolean = SHOW_CAMERA_INFO_AND_PERFORMANCE,
    val switchFacingOnDoubleTap: Boolean = SWITCH_FACING_ON_DOUBLE_TAP,
    val cameraFpsMode: CameraFpsMode = CameraFpsMode.default,
    val isStartFrontFacingFirst: Boolean = START_FRONT_FACING_FIRST,
    val isSaveLastCameraFacing: Boolean = SAVE_LAST_CAMERA_FACING,
    val supportsSwitchFacing: Boolean = SUPPORTS_SWITCH_FACING,
    val supportsAudioRateEqualsVideoSpeed: Boolean = SUPPORTS_AUDIO_RATE_EQUALS_VIDEO_SPEED
)
