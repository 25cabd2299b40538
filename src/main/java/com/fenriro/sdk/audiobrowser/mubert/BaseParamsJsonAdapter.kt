/*
 * Converts BaseParams to and from a JSON object with the single key "pat". fromJson scans every
 * name in the object, matches it against a prebuilt options table by index and skips unknown
 * names. A null value for "pat" throws immediately, and a missing one throws after the object
 * closes. toJson refuses a null BaseParams.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BaseParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BaseParams>() {
    /**
     * Index 0 here is the branch that reads mubertApiKey below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pat")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "mubertApiKey")

    override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("BaseParams").append(')') }

    override fun fromJson(reader: JsonReader): BaseParams {
        // This stays null until "pat" is seen. If "pat" appears twice, the last value wins.
        var mubertApiKey: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> mubertApiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "mubertApiKey", "pat", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name keeps the reader aligned even when an
                    // unknown value is a nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BaseParams(
            mubertApiKey = mubertApiKey ?: throw Util.missingProperty("mubertApiKey", "pat",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BaseParams?) {
        if (value == null) {
            // Nullable values must go through nullSafe(), which handles null before this adapter
            // is called.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pat")
        stringAdapter.toJson(writer, value.mubertApiKey)
        writer.endObject()
    }
}
