/*
 * Converts text, sticker, music and timed effects to and from org.json objects for the session
 * file. Text and Sticker share the common object fields (uuid, coordinates, timing, timeline row,
 * creation time), which putObjectCommon writes and each reader reads back key by key. Every reader
 * goes through extract, which drops array elements that are not objects and entries whose block
 * throws. The resulting list can therefore be shorter than the array, but it keeps the array's
 * order. Writers and readers must agree on key names: a required key renamed on one side only
 * makes every saved entry of that kind drop on load.
 */
package com.fenriro.sdk.veui.data

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.SerializableMusicEffectParams
import com.fenriro.sdk.veui.domain.SerializableObjectEffectParams
import com.fenriro.sdk.veui.domain.SerializableTimedEffectParams
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON form of the effects kept in the session (draft) file. Each extract function skips the
 * entries it cannot read, so one broken entry does not lose the others.
 */
internal object SerializableObjectEffect {

    /**
     * optJSONObject gives null for elements that are not objects, so strings, numbers or nulls
     * inside the array are skipped without error.
     */
    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).mapNotNull { optJSONObject(it) }

    /**
     * runCatching turns anything the block throws into null: a missing required key, a bad uuid
     * string, an unknown enum name. For example, the array [valid, {"uuid":"x"}, valid] yields two
     * effects.
     */
    private fun <T> JSONArray.extract(block: (JSONObject) -> T): List<T> =
        objects().mapNotNull { runCatching { block(it) }.getOrNull() }

    /**
     * Floats are stored as doubles and narrowed back with toFloat in coordinatesFromJson, so a
     * round trip returns the same float values.
     */
    private fun coordinatesToJson(params: ObjectEffectCoordinatesParams) = JSONObject().apply {
        put("x", params.x.toDouble())
        put("y", params.y.toDouble())
        put("width", params.width.toDouble())
        put("height", params.height.toDouble())
        put("scale", params.scale.toDouble())
        put("rotation", params.rotation.toDouble())
    }

    /**
     * Every coordinate key is required. If one is missing, getDouble throws and extract drops the
     * whole effect.
     */
    private fun coordinatesFromJson(json: JSONObject) = ObjectEffectCoordinatesParams(
        x = json.getDouble("x").toFloat(),
        y = json.getDouble("y").toFloat(),
        width = json.getDouble("width").toFloat(),
        height = json.getDouble("height").toFloat(),
        scale = json.getDouble("scale").toFloat(),
        rotation = json.getDouble("rotation").toFloat()
    )

    /**
     * Text and Sticker both call this, so their shared keys always match. creationTimestampMs is
     * read back with optLong, so an entry without it loads with 0.
     */
    private fun JSONObject.putObjectCommon(effect: SerializableObjectEffectParams) = apply {
        put("uuid", effect.uuid.toString())
        put("coordinates", coordinatesToJson(effect.coordinatesParams))
        put("startOnTimelineMs", effect.startOnTimelineMs)
        put("effectDurationMs", effect.effectDurationMs)
        put("timelineIndex", effect.timelineIndex)
        put("creationTimestampMs", effect.creationTimestampMs)
    }

    object Text {
        /**
         * Writes the common keys first, then the bitmap uri and the appearance fields as flat keys
         * beside them.
         */
        fun createTextEffectJsonObject(effect: SerializableObjectEffectParams.Text): JSONObject =
            JSONObject().putObjectCommon(effect).apply {
                put("bitmapUri", effect.bitmapUri.toString())
                val params = effect.appearanceParams
                put("text", params.text)
                put("alignmentType", params.alignmentType)
                put("foregroundColorRes", params.foregroundColorRes)
                put("backgroundColorRes", params.backgroundColorRes)
                put("typefaceIndex", params.typefaceIndex)
                put("isTextFillBackground", params.isTextFillBackground)
            }

        /**
         * Every text field except creationTimestampMs is required. The colour resources and the
         * typeface index come back as the same ints that were stored.
         */
        fun extractTextEffects(array: JSONArray): List<SerializableObjectEffectParams.Text> = array.extract {
            SerializableObjectEffectParams.Text(
                uuid = ParcelUuid.fromString(it.getString("uuid")),
                coordinatesParams = coordinatesFromJson(it.getJSONObject("coordinates")),
                startOnTimelineMs = it.getLong("startOnTimelineMs"),
                effectDurationMs = it.getLong("effectDurationMs"),
                timelineIndex = it.getInt("timelineIndex"),
                creationTimestampMs = it.optLong("creationTimestampMs"),
                bitmapUri = Uri.parse(it.getString("bitmapUri")),
                appearanceParams = TextOnVideoAppearanceParams(
                    text = it.getString("text"),
                    alignmentType = it.getInt("alignmentType"),
                    foregroundColorRes = it.getInt("foregroundColorRes"),
                    backgroundColorRes = it.getInt("backgroundColorRes"),
                    typefaceIndex = it.getInt("typefaceIndex"),
                    isTextFillBackground = it.getBoolean("isTextFillBackground")
                )
            )
        }
    }

    object Sticker {
        fun createStickerEffectJsonObject(effect: SerializableObjectEffectParams.Sticker): JSONObject =
            JSONObject().putObjectCommon(effect).apply {
                put("uri", effect.uri.toString())
                put("title", effect.title)
                put("isHiRes", effect.isHiRes)
                put("hiResUrl", effect.hiResUrl)
            }

        /**
         * title, isHiRes and hiResUrl are optional on read: missing keys give "", false and "".
         */
        fun extractStickerEffects(array: JSONArray): List<SerializableObjectEffectParams.Sticker> = array.extract {
            SerializableObjectEffectParams.Sticker(
                uuid = ParcelUuid.fromString(it.getString("uuid")),
                coordinatesParams = coordinatesFromJson(it.getJSONObject("coordinates")),
                startOnTimelineMs = it.getLong("startOnTimelineMs"),
                effectDurationMs = it.getLong("effectDurationMs"),
                timelineIndex = it.getInt("timelineIndex"),
                creationTimestampMs = it.optLong("creationTimestampMs"),
                uri = Uri.parse(it.getString("uri")),
                title = it.optString("title"),
                isHiRes = it.optBoolean("isHiRes"),
                hiResUrl = it.optString("hiResUrl")
            )
        }
    }

    object Music {
        /**
         * Music effects do not use putObjectCommon; they have their own key set with no
         * coordinates.
         */
        fun createMusicEffectJsonObject(effect: SerializableMusicEffectParams): JSONObject = JSONObject().apply {
            put("uuid", effect.uuid.toString())
            put("sourceUri", effect.sourceUri.toString())
            put("playUri", effect.playUri.toString())
            // The key is written only when a filter exists. The reader checks has(), so an absent
            // key comes back as null rather than as a string.
            effect.equalizerEffectFilter?.let { put("equalizerEffectFilter", it) }
            put("effectDurationMs", effect.effectDurationMs)
            put("startOnSourceMs", effect.startOnSourceMs)
            put("startOnTimelineMs", effect.startOnTimelineMs)
            put("volume", effect.volume.toDouble())
            put("timelineIndex", effect.timelineIndex)
            put("sourceTitle", effect.sourceTitle)
            put("sourceDurationMs", effect.sourceDurationMs)
            // The type is stored by enum name. The reader uses valueOf, so an unknown or renamed
            // name throws and that effect is dropped.
            put("type", effect.type.name)
            put("normalSpeedEffectDurationMs", effect.normalSpeedEffectDurationMs)
            put("initialUri", effect.initialUri.toString())
        }

        fun extractMusicEffects(array: JSONArray): List<SerializableMusicEffectParams> = array.extract {
            // sourceUri is read first because playUri and initialUri fall back to it.
            val sourceUri = Uri.parse(it.getString("sourceUri"))
            // The duration is read once and used twice: as effectDurationMs and as the default for
            // normalSpeedEffectDurationMs.
            val durationMs = it.getLong("effectDurationMs")
            // Only uuid, sourceUri, effectDurationMs, startOnTimelineMs and type are required. For
            // the others, playUri and initialUri fall back to sourceUri when missing or empty,
            // volume to 1.0, and startOnSourceMs, timelineIndex and sourceDurationMs to 0. For
            // example, an entry with effectDurationMs 5000 and no normalSpeedEffectDurationMs
            // loads with 5000 for both.
            SerializableMusicEffectParams(
                uuid = ParcelUuid.fromString(it.getString("uuid")),
                sourceUri = sourceUri,
                playUri = it.optString("playUri").takeIf(String::isNotEmpty)?.let(Uri::parse) ?: sourceUri,
                equalizerEffectFilter = if (it.has("equalizerEffectFilter")) it.getString("equalizerEffectFilter") else null,
                effectDurationMs = durationMs,
                startOnSourceMs = it.optLong("startOnSourceMs"),
                startOnTimelineMs = it.getLong("startOnTimelineMs"),
                volume = it.optDouble("volume", 1.0).toFloat(),
                timelineIndex = it.optInt("timelineIndex"),
                sourceTitle = it.optString("sourceTitle"),
                sourceDurationMs = it.optLong("sourceDurationMs"),
                type = MusicEffectType.valueOf(it.getString("type")),
                normalSpeedEffectDurationMs = it.optLong("normalSpeedEffectDurationMs", durationMs),
                initialUri = it.optString("initialUri").takeIf(String::isNotEmpty)?.let(Uri::parse) ?: sourceUri
            )
        }
    }

    object TimedEffect {
        /**
         * The JSON keys here are start and duration, not startOnTimelineMs and effectDurationMs;
         * the params class maps them onto those properties.
         */
        fun createTimedEffectJsonObject(effect: SerializableTimedEffectParams): JSONObject = JSONObject().apply {
            put("effectClass", effect.effectClass)
            put("start", effect.start)
            put("duration", effect.duration)
            put("type", effect.type)
            put("effectUri", effect.effectUri)
        }

        /**
         * effectUri is optional and reads as "" when absent; the other four keys are required.
         */
        fun extractTimedEffects(array: JSONArray): List<SerializableTimedEffectParams> = array.extract {
            SerializableTimedEffectParams(
                effectClass = it.getString("effectClass"),
                start = it.getLong("start"),
                duration = it.getLong("duration"),
                type = it.getInt("type"),
                effectUri = it.optString("effectUri")
            )
        }
    }
}
