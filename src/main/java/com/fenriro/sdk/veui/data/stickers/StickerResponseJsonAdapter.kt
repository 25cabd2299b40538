/*
 * Converts the top-level sticker response JSON into StickerResponse and back. fromJson scans the
 * object's keys, decodes data with a List<StickerGifDTO> adapter and decodes pagination with a
 * StickerPaginationDTO adapter, both taken from the same Moshi instance, so each list element and
 * the pagination block are parsed by whatever adapters that instance provides. data is required
 * and must not be null, while pagination may be null or absent.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class StickerResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StickerResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "pagination")

    /**
     * Types.newParameterizedType builds the List<StickerGifDTO> type at runtime, because a plain
     * List class literal cannot carry its element type.
     */
    private val listOfStickerGifDTOAdapter: JsonAdapter<List<StickerGifDTO>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, StickerGifDTO::class.java), emptySet(),
        "data")

    private val nullableStickerPaginationDTOAdapter: JsonAdapter<StickerPaginationDTO?> =
        moshi.adapter(StickerPaginationDTO::class.java, emptySet(), "pagination")

    public override fun toString(): String =
        buildString(37) {
            append("GeneratedJsonAdapter(").append("StickerResponse").append(')') }

    /**
     * Input like {"data":[]} yields an empty list with null pagination. An object without data
     * throws missingProperty after endObject, and "data":null throws unexpectedNull as soon as it
     * is read.
     */
    public override fun fromJson(reader: JsonReader): StickerResponse {
        var data_: List<StickerGifDTO>? = null
        var pagination: StickerPaginationDTO? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> data_ = this.listOfStickerGifDTOAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("data_", "data", reader)
                // There is no null check here, so an explicit null and a missing key both leave
                // pagination null.
                1 -> pagination = this.nullableStickerPaginationDTOAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StickerResponse(
            data = data_ ?: throw Util.missingProperty("data_", "data", reader),
            pagination = pagination
        )
    }

    /**
     * data and pagination are always written in that order, and pagination goes through the
     * nullable adapter even when it is null.
     */
    public override fun toJson(writer: JsonWriter, value_: StickerResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        this.listOfStickerGifDTOAdapter.toJson(writer, value_.data)
        writer.name("pagination")
        this.nullableStickerPaginationDTOAdapter.toJson(writer, value_.pagination)
        writer.endObject()
    }
}
