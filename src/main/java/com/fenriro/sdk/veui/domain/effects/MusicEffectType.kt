package com.fenriro.sdk.veui.domain.effects

/**
 * Where a music effect's sound comes from: a chosen track, a voice-over, or the track recorded with the camera.
 */
enum class MusicEffectType {
    TRACK, VOICE, CAMERA_TRACK
}
