/*
 * Converts RequestTrackParams to and from a flat JSON object of six string fields. The API key is
 * carried under the key pat and the rest under their own names. fromJson gathers each value into a
 * nullable local while scanning and skips unknown keys. After the closing brace it verifies that
 * every field was present, then calls the constructor in its declared parameter order. toJson
 * writes all six keys in the same order as the options list and rejects a null object.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RequestTrackParamsJsonAdapter(moshi: Moshi) : JsonAdapter<RequestTrackParams>() {
    /**
     * Indices follow this order, from pat at 0 to bitrate at 5, and must match the when branches.
     * Keys are matched exactly, so intencity must keep this spelling on both sides.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "pat", "playlist", "duration",
            "format", "intencity", "bitrate"
        )

    /**
     * One String adapter serves all six fields. Per-field errors come from the explicit Util
     * calls, which carry each field's own names.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "mubertApiKey"
    )

    /**
     * Capacity 40 equals 21 prefix characters plus 18 for RequestTrackParams plus 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RequestTrackParams")
        append(')')
    }

    override fun fromJson(reader: JsonReader): RequestTrackParams {
        var mubertApiKey: String? = null
        var playlist: String? = null
        var duration: String? = null
        var format: String? = null
        var intencity: String? = null
        var bitrate: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mubertApiKey = stringAdapter.fromJson(reader)
                    if (mubertApiKey == null) {
                        // Each Util call passes the Kotlin property name first and the JSON key
                        // second; the two differ only for mubertApiKey and pat.
                        throw Util.unexpectedNull("mubertApiKey", "pat", reader)
                    }
                }

                1 -> {
                    playlist = stringAdapter.fromJson(reader)
                    if (playlist == null) {
                        throw Util.unexpectedNull("playlist", "playlist", reader)
                    }
                }

                2 -> {
                    duration = stringAdapter.fromJson(reader)
                    if (duration == null) {
                        throw Util.unexpectedNull("duration", "duration", reader)
                    }
                }

                3 -> {
                    format = stringAdapter.fromJson(reader)
                    if (format == null) {
                        throw Util.unexpectedNull("format", "format", reader)
                    }
                }

                4 -> {
                    intencity = stringAdapter.fromJson(reader)
                    if (intencity == null) {
                        throw Util.unexpectedNull("intencity", "intencity", reader)
                    }
                }

                5 -> {
                    bitrate = stringAdapter.fromJson(reader)
                    if (bitrate == null) {
                        throw Util.unexpectedNull("bitrate", "bitrate", reader)
                    }
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }

        }
        // Presence is checked in constructor order, so when several keys are missing the error
        // names the first of them, for example pat before playlist.
        reader.endObject()
        if (mubertApiKey == null) {
            throw Util.missingProperty("mubertApiKey", "pat", reader)
        }
        if (playlist == null) {
            throw Util.missingProperty("playlist", "playlist", reader)
        }
        if (duration == null) {
            throw Util.missingProperty("duration", "duration", reader)
        }
        if (format == null) {
            throw Util.missingProperty("format", "format", reader)
        }
        if (intencity == null) {
            throw Util.missingProperty("intencity", "intencity", reader)
        }
        if (bitrate == null) {
            throw Util.missingProperty("bitrate", "bitrate", reader)
        }
        return RequestTrackParams(
            mubertApiKey,
            playlist,
            duration,
            format,
            intencity,
            bitrate
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: RequestTrackParams?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pat")
        // The key is written as pat, matching index 0 on the read side, so a written object reads
        // back into the same fields.
        stringAdapter.toJson(writer, value_.mubertApiKey)
        writer.name("playlist")
        stringAdapter.toJson(writer, value_.playlist)
        writer.name("duration")
        stringAdapter.toJson(writer, value_.duration)
        writer.name("format")
        stringAdapter.toJson(writer, value_.format)
        writer.name("intencity")
        stringAdapter.toJson(writer, value_.intencity)
        writer.name("bitrate")
        stringAdapter.toJson(writer, value_.bitrate)
        writer.endObject()
    }
}
