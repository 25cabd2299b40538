/*
 * Builds a MusicEditorConfig from a JSON object read from a stream. The whole stream is read as
 * text and parsed once. Each config field is then taken from its own key; two key names differ
 * from the field names they fill.
 */
package com.fenriro.android.sdk.ve.timeline.music.data

import java.io.InputStream
import org.json.JSONObject

internal object MusicEditorConfigParser {

    private const val KEY_MUSIC_EDITOR_MIN_AUDIO_DURATION = "minAudioDurationMs"
    private const val KEY_MUSIC_EDITOR_MIN_VOICE_RECORDING_DURATION = "minVoiceRecordingDurationMs"
    private const val KEY_MUSIC_EDITOR_TIMELINE_COUNT = "musicTimelineCount"
    private const val KEY_MUSIC_EDITOR_MAX_TRACKS = "maxTracks"
    private const val KEY_MUSIC_EDITOR_VIBRATE_ACTION_DURATION_MS = "vibrateMusicEffectActionDurationMs"

    fun parse(inputStream: InputStream): MusicEditorConfig {
        // use closes the reader, and with it the given stream, even when reading fails. The stream
        // cannot be read again after this call.
        val jsonString = inputStream.bufferedReader().use { it.readText() }
        val json = JSONObject(jsonString)

        // getLong and getInt throw JSONException when a key is missing or its value is not
        // numeric. So all five keys are required, and the data class defaults never apply here.
        return MusicEditorConfig(
            minAudioDurationMs = json.getLong(KEY_MUSIC_EDITOR_MIN_AUDIO_DURATION),
            minVoiceRecordingMs = json.getLong(KEY_MUSIC_EDITOR_MIN_VOICE_RECORDING_DURATION),
            musicTimelineCount = json.getInt(KEY_MUSIC_EDITOR_TIMELINE_COUNT),
            maxTracks = json.getInt(KEY_MUSIC_EDITOR_MAX_TRACKS),
            musicEditorVibrateActionDurationMs = json.getLong(KEY_MUSIC_EDITOR_VIBRATE_ACTION_DURATION_MS)
        )
    }
}
