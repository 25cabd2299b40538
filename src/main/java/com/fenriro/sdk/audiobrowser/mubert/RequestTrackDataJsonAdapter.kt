/*
 * Reads and writes RequestTrackData as a JSON object whose single key, tasks, holds an array of
 * TrackTask. The array is decoded through a list adapter obtained from Moshi at construction.
 * fromJson ignores any other keys and fails if tasks is null or absent. toJson writes only the
 * tasks key.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RequestTrackDataJsonAdapter(moshi: Moshi) : JsonAdapter<RequestTrackData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tasks")

    private val listOfTrackTaskAdapter: JsonAdapter<List<TrackTask>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, TrackTask::class.java
        ), emptySet(),
        "tasks"
    )

    /**
     * Capacity 38 matches the result length: 21 for the prefix, 16 for RequestTrackData and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RequestTrackData")
        append(')')
    }

    override fun fromJson(reader: JsonReader): RequestTrackData {
        var tasks: List<TrackTask>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    tasks = listOfTrackTaskAdapter.fromJson(reader)
                    // Only an explicit null array is rejected here; an empty array passes and
                    // yields an empty list.
                    if (tasks == null) {
                        throw Util.unexpectedNull("tasks", "tasks", reader)
                    }
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (tasks == null) {
            throw Util.missingProperty("tasks", "tasks", reader)
        }
        return RequestTrackData(tasks)
    }

    override fun toJson(
        writer: JsonWriter,
        value_: RequestTrackData?
    ) {
        // A null value throws instead of writing JSON null; callers that want null output wrap
        // this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tasks")
        listOfTrackTaskAdapter.toJson(writer, value_.tasks)
        writer.endObject()
    }
}
