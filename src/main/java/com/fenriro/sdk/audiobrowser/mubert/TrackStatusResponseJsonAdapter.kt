/*
 * Converts TrackStatusResponse to and from a JSON object with optional "data" and "error" values.
 * The data value has the same shape as in RequestTrackResponse, because it is read through the
 * RequestTrackData adapter. Reading skips names it does not know and keeps whatever was found,
 * while writing emits both keys, data first.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TrackStatusResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<TrackStatusResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "error")

    private val nullableRequestTrackDataAdapter: JsonAdapter<RequestTrackData?> =
            moshi.adapter<RequestTrackData?>(RequestTrackData::class.java, emptySet(), "data")

    private val nullableErrorAdapter: JsonAdapter<Error?> =
            moshi.adapter<Error?>(Error::class.java, emptySet(), "error")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("TrackStatusResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): TrackStatusResponse {
        reader.beginObject()
        var data: RequestTrackData? = null
        var error: Error? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An absent key or an explicit JSON null leaves the field null; a later duplicate
                // key overwrites an earlier one.
                0 -> data = nullableRequestTrackDataAdapter.fromJson(reader)
                1 -> error = nullableErrorAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Both fields may come back null together, since nothing here requires either one.
        return TrackStatusResponse(
                data = data,
                error = error,
        )
    }

    override fun toJson(writer: JsonWriter, value_: TrackStatusResponse?) {
        // The status response itself must be non-null, but its null fields are passed on to the
        // nullable adapters.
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
