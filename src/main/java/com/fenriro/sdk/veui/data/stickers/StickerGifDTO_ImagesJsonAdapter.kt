/*
 * Converts JSON objects with the optional keys fixed_height_small and original to and from
 * StickerGifDTO.Images using Moshi, and maps fixed_height_small onto the preview property.
 * fromJson makes one pass over the object, matches each name against the precomputed options, and
 * hands each value to a single shared nullable GifData adapter. toJson writes both keys back
 * through that same adapter.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class StickerGifDTO_ImagesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StickerGifDTO.Images>() {
    /**
     * The index of each name here matches a branch in fromJson, where 0 fills preview and 1 fills
     * original, so reordering these names would swap the two fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("fixed_height_small", "original")

    private val nullableGifDataAdapter: JsonAdapter<StickerGifDTO.GifData?> =
        moshi.adapter(StickerGifDTO.GifData::class.java, emptySet(), "preview")

    public override fun toString(): String =
        buildString(42) {
            append("GeneratedJsonAdapter(").append("StickerGifDTO.Images").append(')') }

    /**
     * A key that is absent from the input leaves its property null instead of failing, and a
     * repeated key keeps the last value read.
     */
    public override fun fromJson(reader: JsonReader): StickerGifDTO.Images {
        var preview: StickerGifDTO.GifData? = null
        var original: StickerGifDTO.GifData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> preview = this.nullableGifDataAdapter.fromJson(reader)
                1 -> original = this.nullableGifDataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StickerGifDTO.Images(
            preview = preview,
            original = original
        )
    }

    /**
     * Both keys are always written, and a null preview or original goes to the nullable adapter,
     * so the writer's settings decide how that null appears.
     */
    public override fun toJson(writer: JsonWriter, value_: StickerGifDTO.Images?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fixed_height_small")
        this.nullableGifDataAdapter.toJson(writer, value_.preview)
        writer.name("original")
        this.nullableGifDataAdapter.toJson(writer, value_.original)
        writer.endObject()
    }
}
