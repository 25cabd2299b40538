/*
 * Converts RequestTrackResponse to and from a JSON object with an optional "data" value and an
 * optional "error" value, each handled by a nullable adapter from the Moshi instance. Reading
 * skips names it does not know and builds the response from whatever was found, while writing
 * emits both keys in a fixed order.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RequestTrackResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RequestTrackResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "error")

    private val nullableRequestTrackDataAdapter: JsonAdapter<RequestTrackData?> =
            moshi.adapter<RequestTrackData?>(RequestTrackData::class.java, emptySet(), "data")

    private val nullableErrorAdapter: JsonAdapter<Error?> =
            moshi.adapter<Error?>(Error::class.java, emptySet(), "error")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("RequestTrackResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): RequestTrackResponse {
        reader.beginObject()
        var data: RequestTrackData? = null
        var error: Error? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A missing key and an explicit JSON null both leave the field null, so an empty
                // object {} parses to data = null and error = null without throwing.
                0 -> data = nullableRequestTrackDataAdapter.fromJson(reader)
                1 -> error = nullableErrorAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // No check ties data and error together: both, either one or neither may be set.
        return RequestTrackResponse(
                data = data,
                error = error,
        )
    }

    override fun toJson(writer: JsonWriter, value_: RequestTrackResponse?) {
        // Only the response object must be non-null; its null fields go through the nullable
        // adapters.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableRequestTrackDataAdapter.toJson(writer, value_.data)
        writer.name("error")
        nullableErrorAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
