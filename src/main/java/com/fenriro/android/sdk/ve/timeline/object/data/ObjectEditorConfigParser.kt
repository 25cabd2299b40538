/*
 * Turns a JSON object read from a stream into an ObjectEditorConfig. The whole stream is read as
 * text, five keys are read with strict getters, and the values are passed by name to the config
 * constructor.
 */
package com.fenriro.android.sdk.ve.timeline.`object`.data

import java.io.InputStream
import org.json.JSONObject

internal object ObjectEditorConfigParser {
    private const val KEY_OBJECT_EDITOR_MAX_VISIBLE_TIMELINE_COUNT = "objectMaxVisibleTimelineCount"
    private const val KEY_OBJECT_EDITOR_INITIAL_TIMELINE_COUNT = "objectInitialTimelineCount"
    private const val KEY_OBJECT_EDITOR_EFFECT_DEFAULT_DURATION = "objectEffectDefaultDurationMs"
    private const val KEY_OBJECT_EDITOR_EFFECT_MIN_DURATION = "objectEffectMinDurationMs"
    /**
     * The JSON key names do not all match the field names; for example,
     * objectEffectDefaultDurationMs feeds objectEffectDefaultDuration.
     */
    private const val KEY_OBJECT_EDITOR_VIBRATE_ACTION_DURATION_MS =
        "vibrateObjectEffectActionDurationMs"

    fun parse(inputStream: InputStream): ObjectEditorConfig {
        // use closes the reader, and with it the stream, even if reading fails.
        val jsonString = inputStream
            .bufferedReader()
            .use { it.readText() }
        val jsonObject = JSONObject(jsonString)
        // getInt and getLong throw JSONException when a key is missing or its value cannot be
        // coerced, so every key is required.
        val objectMaxVisibleTimelineCount: Int = jsonObject.getInt(
            KEY_OBJECT_EDITOR_MAX_VISIBLE_TIMELINE_COUNT
        )
        val objectInitialTimelineCount: Int = jsonObject.getInt(
            KEY_OBJECT_EDITOR_INITIAL_TIMELINE_COUNT
        )
        val objectEffectDefaultDuration: Long = jsonObject.getLong(
            KEY_OBJECT_EDITOR_EFFECT_DEFAULT_DURATION
        )
        val objectEffectMinDurationMs = jsonObject.getLong(
            KEY_OBJECT_EDITOR_EFFECT_MIN_DURATION
        )
        val objectEditorVibrateActionDurationMs = jsonObject.getLong(
            KEY_OBJECT_EDITOR_VIBRATE_ACTION_DURATION_MS
        )
        // showObjectEffectsTogether is not read from JSON and keeps its default of false.
        return ObjectEditorConfig(
            objectMaxVisibleTimelineCount = objectMaxVisibleTimelineCount,
            objectInitialTimelineCount = objectInitialTimelineCount,
            objectEffectDefaultDuration = objectEffectDefaultDuration,
            objectEffectMinDurationMs = objectEffectMinDurationMs,
            objectEditorVibrateActionDurationMs = objectEditorVibrateActionDurationMs
        )
    }
}
