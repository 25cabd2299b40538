/*
 * Reads and writes a RemoteEffect as a JSON object with the keys URL, Preview and ETag. Reading
 * matches each name against a fixed option table, holds the values in locals and builds the object
 * only after the whole JSON object is consumed. Writing emits the keys in that order through one
 * shared String adapter.
 */
package com.fenriro.sdk.arcloud.data.source.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RemoteEffectJsonAdapter constructor(
    moshi: Moshi,
) : JsonAdapter<RemoteEffect>() {
    /**
     * The indices 0, 1 and 2 that selectName returns follow this key order.
     */
    private val options = JsonReader.Options.of("URL", "Preview", "ETag")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "url"
    )

    override fun fromJson(reader: JsonReader): RemoteEffect {
        var url: String? = null
        var preview: String? = null
        var eTag: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null under a known key fails here, while a key that never appears fails
                // later, when the object is built.
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "URL",
                    reader)
                1 -> preview = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("preview", "Preview",
                    reader)
                2 -> eTag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eTag", "ETag",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader aligned on the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key repeats, its last value wins, because each match overwrites the local.
        return RemoteEffect(
            url = url ?: throw Util.missingProperty("url", "URL", reader),
            preview = preview ?: throw Util.missingProperty("preview", "Preview", reader),
            eTag = eTag ?: throw Util.missingProperty("eTag", "ETag", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteEffect?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("URL")
        stringAdapter.toJson(writer, value_.url)
        writer.name("Preview")
        stringAdapter.toJson(writer, value_.preview)
        writer.name("ETag")
        stringAdapter.toJson(writer, value_.eTag)
        writer.endObject()
    }

    /**
     * The capacity 34 is the exact length of the text: 21 for the prefix, 12 for the name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("RemoteEffect").append(')')
    }
}
