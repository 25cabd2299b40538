/*
 * Converts Group objects to and from JSON objects with the keys name, group_id and channels. Each
 * value goes through its own adapter, obtained once from the Moshi instance. fromJson collects the
 * three values into nullable locals while it scans the object. Once the object ends, it checks
 * that each value was present and then builds a Group. toJson writes the same three keys in a
 * fixed order and refuses a null Group.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GroupJsonAdapter(moshi: Moshi) : JsonAdapter<Group>() {
    /**
     * The key order here fixes the indices that selectName returns: name is 0, group_id is 1 and
     * channels is 2. Reordering these keys means changing the when branches as well.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "group_id", "channels")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "groupId"
    )

    private val listOfChannelAdapter: JsonAdapter<List<Channel>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, Channel::class.java
        ), emptySet(),
        "channels"
    )

    /**
     * Capacity 27 is the exact length of the result: 21 characters for the prefix, 5 for Group and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Group").append(')')
    }

    override fun fromJson(reader: JsonReader): Group {
        var name: String? = null
        var groupId: Int? = null
        var channels: List<Channel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice overwrites its earlier value. An explicit JSON null is
            // rejected at once, while an absent key is caught only after endObject.
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }

                1 -> {
                    groupId = intAdapter.fromJson(reader)
                    if (groupId == null) {
                        throw Util.unexpectedNull("groupId", "group_id", reader)
                    }
                }

                2 -> {
                    channels = listOfChannelAdapter.fromJson(reader)
                    if (channels == null) {
                        throw Util.unexpectedNull("channels", "channels", reader)
                    }
                }

                -1 -> {
                    // An unknown key gives -1 without being consumed, so both the name and its
                    // value must be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (groupId == null) {
            throw Util.missingProperty("groupId", "group_id", reader)
        }
        if (channels == null) {
            throw Util.missingProperty("channels", "channels", reader)
        }
        return Group(name, groupId, channels)
    }

    override fun toJson(writer: JsonWriter, value_: Group?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("group_id")
        intAdapter.toJson(writer, value_.groupId)
        writer.name("channels")
        listOfChannelAdapter.toJson(writer, value_.channels)
        writer.endObject()
    }
}
