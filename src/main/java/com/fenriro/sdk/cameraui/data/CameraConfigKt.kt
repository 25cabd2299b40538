/*
 * Holds the default values that CameraConfig's constructor uses and derives feature flags from a
 * config. Beautification also needs masks: if fenriroMasksAssetsPath is null or empty, it is false
 * even when fenriroMaskBeauty is set. JvmName fixes the Java facade class name as CameraConfigKt.
 */
@file:JvmName("CameraConfigKt")

package com.fenriro.sdk.cameraui.data

/**
 * Checks whether beautification effect is supported.
 */
val CameraConfig.supportsBeautificationEffect: Boolean
    get() = supportsMasks && fenriroMaskBeauty.isNullOrEmpty().not()

/**
 * Checks whether masks are supported.
 */
val CameraConfig.supportsMasks: Boolean
    get() = fenriroMasksAssetsPath.isNullOrEmpty().not()

/**
 * Checks whether color effects are supported.
 */
val CameraConfig.supportsColorEffects: Boolean
    get() = fenriroColorEffectsAssetsPath.isNullOrEmpty().not()

/**
 * Together with the next line, this gives a default total recording window of 3 s to 60 s.
 */
internal const val MIN_TOTAL_VIDEO_DURATION_MS = 3_000L
internal const val MAX_TOTAL_VIDEO_DURATION_MS = 60_000L

const val MAX_BACKGROUND_VIDEO_DURATION_MS = 60_000L
/**
 * Default minimum length of one recorded chunk, which is one second.
 */
const val MIN_RECORDED_FRAGMENT_DURATION_MS = 1_000L

internal const val SUPPORTS_FLASHLIGHT = true

const val SUPPORTS_MUTE_MIC = true

const val SUPPORTS_CAMERA_SPEED_RECORDING = true
const val SUPPORTS_CAMERA_EXTERNAL_MUSIC = true

const val SUPPORTS_SWITCH_FACING = true
const val TAKE_PHOTO_ON_TAP = true
const val SWITCH_FACING_ON_DOUBLE_TAP = true
const val START_FRONT_FACING_FIRST = false
const val SAVE_LAST_CAMERA_FACING = true

/**
 * These three defaults are non-empty, so masks, color effects and beautification are all on in a
 * default CameraConfig.
 */
internal const val BEAUTY_MASK_PATH = "Beauty"
internal const val MASK_ASSETS_PATH = "effects"
internal const val COLOR_ASSETS_PATH = "luts"
/**
 * CameraConfig defaults to -1, and the next line gives 0 as a separate value named for the
 * disabled case.
 */
internal const val TEXT_ON_MASK_COLOR_COUNT_ON_PAGE_FILL_CONTENT = -1
internal const val TEXT_ON_MASK_COLOR_COUNT_ON_PAGE_DISABLED = 0

internal const val SUPPORTS_MULTI_RECORDS = true

/**
 * Default: false
 */
const val SHOW_CAMERA_INFO_AND_PERFORMANCE = false

const val SUPPORTS_AUDIO_RATE_EQUALS_VIDEO_SPEED = false
