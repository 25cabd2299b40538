/*
 * Reads and writes StickerPaginationDTO as a JSON object with the integer keys offset, total_count
 * and count, where the last two map to totalCount and returnedCount. All three keys are required.
 * fromJson fills nullable locals while it scans keys in any order, skips unknown keys, and builds
 * the DTO after endObject only if every local is set. One non-null Int adapter serves every field
 * in both directions.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class StickerPaginationDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StickerPaginationDTO>() {
    /**
     * This index order (0 offset, 1 total_count, 2 count) must stay aligned with the branches in
     * fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("offset", "total_count", "count")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "offset")

    public override fun toString(): String =
        buildString(42) {
            append("GeneratedJsonAdapter(").append("StickerPaginationDTO").append(')') }

    /**
     * There are two ways to fail. An explicit JSON null for a key throws unexpectedNull as soon as
     * that value is read, while a key that never appears throws missingProperty only after the
     * object closes. For example, {"offset":0,"count":25} reads fully and then fails on
     * total_count when the DTO is built.
     */
    public override fun fromJson(reader: JsonReader): StickerPaginationDTO {
        var offset: Int? = null
        var totalCount: Int? = null
        var returnedCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> offset = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("offset", "offset", reader)
                1 -> totalCount = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("totalCount", "total_count", reader)
                2 -> returnedCount = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("returnedCount", "count", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StickerPaginationDTO(
            offset = offset ?: throw Util.missingProperty("offset", "offset", reader),
            totalCount = totalCount ?: throw Util.missingProperty("totalCount", "total_count", reader),
            returnedCount = returnedCount ?: throw Util.missingProperty("returnedCount", "count", reader)
        )
    }

    /**
     * Keys are always emitted as offset, total_count, count, whatever order they had in the parsed
     * input.
     */
    public override fun toJson(writer: JsonWriter, value_: StickerPaginationDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offset")
        this.intAdapter.toJson(writer, value_.offset)
        writer.name("total_count")
        this.intAdapter.toJson(writer, value_.totalCount)
        writer.name("count")
        this.intAdapter.toJson(writer, value_.returnedCount)
        writer.endObject()
    }
}
