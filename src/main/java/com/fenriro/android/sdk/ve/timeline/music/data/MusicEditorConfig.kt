/*
 * Holds the music editor's limits and settings as an immutable value. Each field defaults to one
 * of the private constants below.
 */
package com.fenriro.android.sdk.ve.timeline.music.data

private const val MAX_TRACKS_COUNT = 1
private const val MIN_AUDIO_DURATION_MS = 100L
private const val MIN_VOICE_RECORDING_DURATION_MS = 100L
private const val MUSIC_TIMELINE_COUNT = 1
private const val MUSIC_EDITOR_VIBRATE_ACTION_DURATION_MS = 0L

/**
 * Because every field has a default, MusicEditorConfig() gives the built-in limits, and copy() can
 * change single values.
 */
data class MusicEditorConfig(
    val minAudioDurationMs: Long = MIN_AUDIO_DURATION_MS,
    val minVoiceRecordingMs: Long = MIN_VOICE_RECORDING_DURATION_MS,
    val musicTimelineCount: Int = MUSIC_TIMELINE_COUNT,
    val maxTracks: Int = MAX_TRACKS_COUNT,
    val musicEditorVibrateActionDurationMs: Long = MUSIC_EDITOR_VIBRATE_ACTION_DURATION_MS
)
