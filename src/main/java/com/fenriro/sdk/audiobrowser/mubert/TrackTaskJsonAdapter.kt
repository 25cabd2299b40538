/*
 * Converts a TrackTask to and from a JSON object with the keys task_id, task_status_code,
 * task_status_text and download_link. Reading matches each key against a prebuilt options table
 * and stores its value in a nullable local. Once the object has closed, it builds TrackTask and
 * throws if any of the four keys never appeared. Writing emits the same four keys in a fixed order
 * through the same string and int adapters.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class TrackTaskJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TrackTask>() {
    /**
     * The index of each name here is the branch number in fromJson's when (0 task_id to 3
     * download_link), so reordering this list changes which field a key fills.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("task_id", "task_status_code", "task_status_text",
                    "download_link")

    /**
     * One string adapter serves all three string fields; the "taskId" argument only labels it.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "taskId")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.java, emptySet(), "statusCode")

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("TrackTask").append(')')
    }

    override fun fromJson(reader: JsonReader): TrackTask {
        var taskId: String? = null
        var statusCode: Int? = null
        var statusName: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a known key throws here, while the key is read; an
                // absent key is only caught after endObject. A repeated key overwrites the local,
                // so the last value wins.
                0 -> taskId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskId",
                        "task_id", reader)
                1 -> statusCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statusCode",
                        "task_status_code", reader)
                2 -> statusName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statusName",
                        "task_status_text", reader)
                3 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url",
                        "download_link", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each elvis throws a missing-property error naming both the Kotlin property and the JSON
        // key, e.g. statusCode and task_status_code.
        return TrackTask(
                taskId = taskId ?: throw Util.missingProperty("taskId", "task_id", reader),
                statusCode = statusCode ?: throw Util.missingProperty("statusCode", "task_status_code", reader),
                statusName = statusName ?: throw Util.missingProperty("statusName", "task_status_text", reader),
                url = url ?: throw Util.missingProperty("url", "download_link", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TrackTask?) {
        // A null value has no JSON form here, so the adapter refuses it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("task_id")
        stringAdapter.toJson(writer, value_.taskId)
        writer.name("task_status_code")
        intAdapter.toJson(writer, value_.statusCode)
        writer.name("task_status_text")
        stringAdapter.toJson(writer, value_.statusName)
        writer.name("download_link")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
