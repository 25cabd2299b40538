/*
 * Converts Category to and from a JSON object with four required keys: category_id, name, playlist
 * and groups. fromJson loops over the object's names, and the options table turns each name into
 * an index from 0 to 3 that selects the field to fill. Unknown names are skipped. Any key whose
 * value is null throws at once, and any key still unset after endObject throws missingProperty.
 * The group list is read and written through a list adapter that Moshi builds for List<Group>.
 * toJson always writes all four keys in a fixed order.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Category>() {
    /**
     * The position of each name fixes the index used in the when branches below. Reordering this
     * list without changing those branches would fill the wrong fields.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("category_id", "name", "playlist", "groups")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "categoryId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "name")

    /**
     * The parameterized type lets Moshi supply a list adapter, which delegates each element to the
     * adapter for Group.
     */
    private val listOfGroupAdapter: JsonAdapter<List<Group>> = moshi.adapter<List<Group>>(
            Types.newParameterizedType(List::class.java, Group::class.java), emptySet(), "groups")

    override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("Category").append(')') }

    override fun fromJson(reader: JsonReader): Category {
        var categoryId: Int? = null
        var name: String? = null
        // playlist is read with the same String adapter as name.
        var playlist: String? = null
        var groups: List<Group>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For input such as {"name":"a","extra":1}, "name" selects 1 and "extra" selects -1,
            // so "extra" is skipped.
            when (reader.selectName(options)) {
                0 -> categoryId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId",
                        "category_id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                2 -> playlist = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playlist",
                        "playlist", reader)
                // A JSON null for groups throws, while an empty array yields an empty list.
                3 -> groups = listOfGroupAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groups",
                        "groups", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Key order in the input does not matter, but all four keys are required. For example, an
        // object with category_id, name and playlist but no groups throws missingProperty for
        // groups.
        return Category(
            categoryId = categoryId ?: throw Util.missingProperty("categoryId", "category_id",
                        reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            playlist = playlist ?: throw Util.missingProperty("playlist", "playlist", reader),
            groups = groups ?: throw Util.missingProperty("groups", "groups", reader)
        )
    }

    /**
     * A null Category throws here, so nullable values need nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Category?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Output always follows this order, whatever order the keys arrived in.
        writer.name("category_id")
        intAdapter.toJson(writer, value.categoryId)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("playlist")
        stringAdapter.toJson(writer, value.playlist)
        writer.name("groups")
        listOfGroupAdapter.toJson(writer, value.groups)
        writer.endObject()
    }
}
