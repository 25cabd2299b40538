/*
 * Converts between JSON and StickerGifDTO.GifData for Moshi, reading and writing only the url key.
 * Unlike the parent adapter, it never fails on this field: an absent url or a JSON null both yield
 * GifData(url = null). Any other key is skipped.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StickerGifDTO_GifDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StickerGifDTO.GifData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url")
  
  /**
   * Nullable adapter, so a JSON null for url is accepted instead of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")
  
  /**
   * 43 is the exact length: 21 for "GeneratedJsonAdapter(", 21 for "StickerGifDTO.GifData", 1 for
   * the closing parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("StickerGifDTO.GifData").append(')')
  }
  
  public override fun fromJson(reader: JsonReader): StickerGifDTO.GifData {
      var url: String? = null
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              // The adapter returns null for a JSON null and stores it without any check.
              0 -> url = nullableStringAdapter.fromJson(reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // If the url key never appeared, url is still null here, so no missing-property error is
      // raised.
      return StickerGifDTO.GifData(
          url = url
      )
  }
  
  public override fun toJson(writer: JsonWriter, value_: StickerGifDTO.GifData?) {
      // Only the whole object must be non-null; a null url is passed on to the writer.
      if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      writer.beginObject()
      writer.name("url")
      nullableStringAdapter.toJson(writer, value_.url)
      writer.endObject()
  }
}
