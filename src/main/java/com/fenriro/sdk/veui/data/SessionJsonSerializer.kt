/*
 * Keeps a video-editing session as one JSON object in a file: each save reads the whole file, puts
 * or removes one or more top-level keys, and rewrites the file. Saves go through
 * convertToJsonObject, a put step, then syncWithFile. Loads go through convertToJsonObject and
 * pass a sub-object or array to a nested helper from JsonParamFieldNames or
 * SerializableObjectEffect. A single semaphore is held inside each read and inside each write, but
 * not across the span between them. A missing, empty or unparsable file reads as an empty object,
 * so loads then return null, an empty list or a default.
 */
package com.fenriro.sdk.veui.data

import android.util.Log
import com.fenriro.sdk.core.domain.SerializableCameraRecording
import com.fenriro.sdk.core.domain.SerializableCameraTrackParams
import com.fenriro.sdk.core.ui.ext.tryToWriteBytes
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.data.JsonParamFieldNames.Aspect
import com.fenriro.sdk.veui.data.JsonParamFieldNames.CameraRecordings
import com.fenriro.sdk.veui.data.JsonParamFieldNames.CameraTrack
import com.fenriro.sdk.veui.data.JsonParamFieldNames.Color
import com.fenriro.sdk.veui.data.JsonParamFieldNames.Editor
import com.fenriro.sdk.veui.data.JsonParamFieldNames.Link
import com.fenriro.sdk.veui.data.JsonParamFieldNames.Trimmer
import com.fenriro.sdk.veui.data.JsonParamFieldNames.VideoVolume
import com.fenriro.sdk.veui.data.SerializableObjectEffect.Music
import com.fenriro.sdk.veui.data.SerializableObjectEffect.Sticker
import com.fenriro.sdk.veui.data.SerializableObjectEffect.Text
import com.fenriro.sdk.veui.data.SerializableObjectEffect.TimedEffect
import com.fenriro.sdk.veui.domain.LinkOnVideo
import com.fenriro.sdk.veui.domain.SerializableColorParams
import com.fenriro.sdk.veui.domain.SerializableEffectParams
import com.fenriro.sdk.veui.domain.SerializableMusicEffectParams
import com.fenriro.sdk.veui.domain.SerializableObjectEffectParams
import com.fenriro.sdk.veui.domain.SerializableTimedEffectParams
import com.fenriro.sdk.veui.domain.SerializableVideoParams
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.charset.StandardCharsets
import java.util.concurrent.Semaphore
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object SessionJsonSerializer {

    const val TAG = "SessionJsonSerializer"

    /**
     * One permit shared by every file this object touches, so at most one read or write of any
     * session file runs at a time.
     */
    private val jsonFileSemaphore = Semaphore(1)

    /**
     * Read-modify-write of a single key; every other key already in the file is kept as it was.
     * Because org.json's put with a null value removes the key, passing null deletes the entry and
     * still rewrites the file.
     */
    fun serialize(dest: File, key: String, value: Any?) {
        convertToJsonObject(dest).run {
            putValue(key, value)
            syncWithFile(dest, this)
        }
    }

    fun serialize(dest: File, colorParams: SerializableColorParams) =
        serialize(dest, "colorOnVideo", Color.createColorJsonObject(colorParams))

    /**
     * A null link becomes a null value, which removes "linkOnVideo" from the file.
     */
    fun serialize(dest: File, linkOnVideo: LinkOnVideo?) =
        serialize(dest, "linkOnVideo", linkOnVideo?.let { Link.createLinkJsonObject(linkOnVideo) })

    fun serialize(dest: File, aspect: AspectSettings?) =
        serialize(dest, "aspect", Aspect.createAspectJsonObject(aspect))

    fun serialize(dest: File, videoVolume: Float) =
        serialize(dest, "volume", VideoVolume.createJsonObject(videoVolume))

    /**
     * The file is read once here to fetch the existing array and again inside serialize. If the
     * array exists and the helper returns a non-null result, that result is stored. If the array
     * is absent or the helper returns null, a new array holding only this recording is stored.
     */
    fun serialize(dest: File, cameraRecording: SerializableCameraRecording) =
        serialize(
            dest,
            "cameraRecordings",
            convertToJsonObject(dest).optJSONArray("cameraRecordings")?.let { jsonArrayCameraEffect ->
                CameraRecordings.addCameraRecordingToJsonArray(jsonArrayCameraEffect, cameraRecording)
            } ?: CameraRecordings.createCameraRecordingsJsonArray(cameraRecording)
        )

    /**
     * The file is rewritten only when "cameraRecordings" exists and the remove helper returns
     * non-null; otherwise nothing is written.
     */
    fun removeCameraRecording(dest: File, uri: String) {
        convertToJsonObject(dest).optJSONArray("cameraRecordings")?.let { jsonArrayCameraEffect ->
            CameraRecordings.removeCameraRecordingFromJsonArray(jsonArrayCameraEffect, uri)
        }?.let {
            serialize(dest, "cameraRecordings", it)
        }
    }

    fun serializeTrimmerSession(
        dest: File,
        trimmerParams: SerializableVideoParams
    ) = serialize(
        dest = dest,
        key = "trimmer",
        value = Trimmer.createTrimmerSessionJsonObject(trimmerParams)
    )

    fun serializeEditorSession(
        dest: File,
        editorParams: SerializableVideoParams
    ) = serialize(
        dest = dest,
        key = "editor",
        value = Editor.createEditorSessionJsonObject(editorParams)
    )
    /**
     * Saves or removes camera track configuration from a JSON file.
     */
    fun serialize(dest: File, trackData: SerializableCameraTrackParams?) {
        // Unlike serialize with a null value, this branch rewrites the file only when
        // "cameraTrack" is actually present.
        if (trackData == null) {
            val json = convertToJsonObject(dest)
            if (json.has("cameraTrack")) {
                json.remove("cameraTrack")
                syncWithFile(dest, json)
            }
        } else {
            val jsonObject = CameraTrack.createCameraTrackObject(trackData)
            serialize(dest, key = "cameraTrack", value = jsonObject)
        }
    }

    /**
     * Replaces the whole "musicOnVideo" array with the given effects, so an empty iterable stores
     * an empty array rather than removing the key.
     */
    fun serializeMusicEffects(dest: File, effects: Iterable<SerializableMusicEffectParams>) {
        convertToJsonObject(dest).let {  json ->
            json.putTypedEffect<SerializableMusicEffectParams>(
                effects,
                "musicOnVideo",
                Music::createMusicEffectJsonObject
            )
            syncWithFile(dest, json)
        }
    }

    /**
     * Both arrays are built from one read and saved with one write. Each array holds only its own
     * subtype, and effects of any other type are ignored.
     */
    fun serializeObjectEffects(dest: File, effects: Iterable<SerializableObjectEffectParams>) {
        convertToJsonObject(dest).let {  json ->
            json.putTypedEffect<SerializableObjectEffectParams.Text>(
                effects,
                "textOnVideo",
                Text::createTextEffectJsonObject
            )
            json.putTypedEffect<SerializableObjectEffectParams.Sticker>(
                effects,
                "gifOnVideo",
                Sticker::createStickerEffectJsonObject
            )

            syncWithFile(dest, json)
        }
    }

    fun serializeTimedEffects(dest: File, effects: Iterable<SerializableTimedEffectParams>) {
        convertToJsonObject(dest).let {  json ->
            json.putTypedEffect<SerializableTimedEffectParams>(
                effects,
                "timedEffectsOnVideo",
                TimedEffect::createTimedEffectJsonObject
            )

            syncWithFile(dest, json)
        }
    }


    /**
     * T is not reified, so the cast is unchecked and never yields null on a type mismatch. A wrong
     * T shows up as a ClassCastException where the caller uses the value; only a missing key gives
     * null.
     */
    fun <T> deserializeValue(source: File, key: String): T? = convertToJsonObject(source).opt(key) as? T

    fun deserializeCameraEffects(source: File): List<String> {
        return convertToJsonObject(source).optJSONArray("cameraRecordings")
            ?.let { CameraRecordings.getCameraEffects(it) }
            ?: emptyList()
    }

    fun deserializeCameraTrack(source: File): SerializableCameraTrackParams? {
        return convertToJsonObject(source).optJSONObject("cameraTrack")?.let {
            CameraTrack.extractCameraTrackFromJson(it)
        }
    }

    fun deserializeMusicEffects(source: File): List<SerializableMusicEffectParams> {
        return Music.extractMusicEffects(
            convertToJsonObject(source).optJSONArray("musicOnVideo") ?: JSONArray()
        )
    }

    /**
     * The returned list is ordered text, then sticker, then music, then timed effects. Each
     * missing array counts as empty, so a missing or empty file yields an empty list.
     */
    fun deserializeTypedEffects(source: File): List<SerializableEffectParams> {
        val json = convertToJsonObject(source)
        val textEffects = Text.extractTextEffects(
            json.optJSONArray("textOnVideo") ?: JSONArray()
        )
        val stickerEffects = Sticker.extractStickerEffects(
            json.optJSONArray("gifOnVideo") ?: JSONArray()
        )
        val musicEffects = Music.extractMusicEffects(
            json.optJSONArray("musicOnVideo") ?: JSONArray()
        )
        val timedEffects = TimedEffect.extractTimedEffects(
            json.optJSONArray("timedEffectsOnVideo") ?: JSONArray()
        )
        return textEffects + stickerEffects + musicEffects + timedEffects
    }

    fun deserializeColorEffect(source: File): SerializableColorParams? {
        return convertToJsonObject(source).optJSONObject("colorOnVideo")?.let {
            Color.extractColorFromJson(it)
        }
    }

    fun deserializeLink(source: File): LinkOnVideo? {
        return convertToJsonObject(source).optJSONObject("linkOnVideo")?.let {
            Link.extractLinkFromJson(it)
        }
    }

    /**
     * A missing "volume" object gives 1f.
     */
    fun deserializeVideoVolume(source: File): Float {
        return convertToJsonObject(source).optJSONObject("volume")?.let {
            VideoVolume.extractFromJson(it)
        } ?: 1f
    }

    fun deserializeAspect(source: File): AspectSettings? {
        return convertToJsonObject(source).optJSONObject("aspect")?.let {
            Aspect.extractAspectFromJson(it)
        }
    }

    fun deserializeTrimmerSession(dest: File): SerializableVideoParams? {
        return convertToJsonObject(dest).optJSONObject("trimmer")?.let {
            Trimmer.extractTrimmerSessionFromJson(it)
        }
    }

    fun deserializeEditorSession(dest: File): SerializableVideoParams? {
        return convertToJsonObject(dest).optJSONObject("editor")?.let {
            Editor.extractEditorSessionFromJson(it)
        }
    }

    /**
     * Rewrites the file even when "trimmer" was absent.
     */
    fun clearTrimmerSession(dest: File) {
        convertToJsonObject(dest).apply {
            remove("trimmer")
            syncWithFile(dest, this)
        }
    }

    /**
     * org.json removes the key when value is null instead of storing a JSON null.
     */
    private fun JSONObject.putValue(key: String, value: Any?) {
        put(key, value)
    }

    /**
     * T must be reified for filterIsInstance to check the runtime type. For example, effects
     * [Text, Sticker, Text] with T as Text gives an array of two objects, in input order.
     */
    private inline fun <reified T> JSONObject.putTypedEffect(
        effects: Iterable<SerializableEffectParams>,
        key: String,
        jsonObjectCreator: (T) -> JSONObject
    ) {
        val filteredEffects = effects.filterIsInstance<T>()
        put(
            key,
            JSONArray().apply {
                filteredEffects.forEach {
                    put(jsonObjectCreator(it))
                }
            }
        )
    }

    /**
     * Never throws JSONException. Malformed content is logged and treated as an empty object, so
     * the next save overwrites that content with only the newly written keys.
     */
    private fun convertToJsonObject(file: File): JSONObject {
        return try {
            jsonFileSemaphore.acquire()
            // The existence and length checks let a missing or zero-byte file become an empty
            // object without parsing. readText uses UTF-8 by default, matching the encoding
            // syncWithFile writes.
            val json = file.takeIf { it.exists() && it.length() > 0L }?.readText()
            json?.let { JSONObject(it) } ?: JSONObject()
        } catch (throwable: JSONException) {
            Log.w(TAG, throwable)
            JSONObject()
        } finally {
            jsonFileSemaphore.release()
        }
    }

    /**
     * Overwrites dest with the whole object, indented by two spaces. An IOException is only
     * logged, so callers get no signal that the save failed.
     */
    private fun syncWithFile(dest: File, jsonObject: JSONObject) {
        try {
            jsonFileSemaphore.acquire()
            RandomAccessFile(dest, "rw").use {
                // Truncation is needed because RandomAccessFile writes from offset 0 over the old
                // bytes. Shrinking a 500-byte file to 300 bytes of new JSON would otherwise leave
                // bytes 300–499 behind, and the next read would fail to parse and return an empty
                // object.
                it.setLength(0)
                val sessionJson = jsonObject.toString(2)
                it.tryToWriteBytes(sessionJson.toByteArray(StandardCharsets.UTF_8))
            }
        } catch (e: IOException) {
            Log.e(TAG, "Can not serialize session", e)
        } finally {
            jsonFileSemaphore.release()
        }
    }
}
