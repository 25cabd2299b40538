/*
 * Converts between JSON objects and StickerGifDTO for Moshi. fromJson matches each key against
 * options by index, skips unknown keys, and requires id, images and title. A key present with a
 * JSON null fails with unexpectedNull, while a key that is absent fails with missingProperty after
 * the object closes. toJson writes the three fields in a fixed order and rejects a null value.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StickerGifDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StickerGifDTO>() {
  /**
   * Indices 0, 1 and 2 here are the branch numbers in fromJson, so reordering these names remaps
   * the fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "images",
      "title")

  /**
   * One String adapter serves both id and title.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val imagesAdapter: JsonAdapter<StickerGifDTO.Images> = moshi.adapter(StickerGifDTO.Images::class.java,
      emptySet(), "images")

  /**
   * 35 is the exact length: 21 characters for "GeneratedJsonAdapter(", 13 for the type name, 1 for
   * the parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("StickerGifDTO").append(')')
  }

  public override fun fromJson(reader: JsonReader): StickerGifDTO {
      var id: String? = null
      var images: StickerGifDTO.Images? = null
      var title: String? = null
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                  reader)
              1 -> images = imagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images",
                  "images", reader)
              2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                  "title", reader)
              -1 -> {
                  // selectName returns -1 for an unlisted key; both the name and its value must be
                  // consumed before the loop reads the next key.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // For example, {"id":"a","title":"t"} reaches this point with images null and throws
      // missingProperty for images.
      return StickerGifDTO(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          images = images ?: throw Util.missingProperty("images", "images", reader),
          title = title ?: throw Util.missingProperty("title", "title", reader)
      )
  }

  public override fun toJson(writer: JsonWriter, value_: StickerGifDTO?) {
      if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      writer.beginObject()
      writer.name("id")
      stringAdapter.toJson(writer, value_.id)
      writer.name("images")
      imagesAdapter.toJson(writer, value_.images)
      writer.name("title")
      stringAdapter.toJson(writer, value_.title)
      writer.endObject()
  }
}
