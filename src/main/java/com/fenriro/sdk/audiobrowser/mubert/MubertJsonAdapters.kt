/*
 * Moshi adapters for the GetPlayMusic request and answer, its data, Channel and Error. Each
 * fromJson reads one JSON object, matches known keys by their index in a JsonReader.Options table
 * and skips unknown keys. It then checks the required fields and throws Moshi's missing-property
 * error when one is absent. Each toJson writes the same keys in a fixed order and rejects a null
 * value. Nested objects go to adapters that the Moshi instance passed in supplies.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/*
 * Moshi adapters (in the form of the generated ones beside them) for the music API objects that
 * had none: GetPlayMusic request/answer, Channel and Error.
 */

class GetPlayMusicRequestParamsJsonAdapter(moshi: Moshi) : JsonAdapter<GetPlayMusicRequestParams>() {
    /**
     * Index 0 is method and index 1 is params in the selectName branches below, so reordering
     * these names changes which branch each key takes.
     */
    private val options = JsonReader.Options.of("method", "params")
    /**
     * Looked up once at construction and reused for every read and write.
     */
    private val baseParamsAdapter = moshi.adapter(BaseParams::class.java)

    override fun fromJson(reader: JsonReader): GetPlayMusicRequestParams {
        var method: String? = null
        var params: BaseParams? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for an unknown key without consuming it, so the name and then
            // its value are skipped to keep the reader in step.
            when (reader.selectName(options)) {
                0 -> method = reader.nextString()
                1 -> params = baseParamsAdapter.fromJson(reader)
                else -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // params is required. The exception names both the property and the JSON key, and includes
        // the reader's path.
        val p = params ?: throw Util.missingProperty("params", "params", reader)
        // A missing method calls the constructor without it, so the default "GetPlayMusic" is used
        // instead of null.
        return if (method == null) GetPlayMusicRequestParams(params = p) else GetPlayMusicRequestParams(method, p)
    }

    override fun toJson(writer: JsonWriter, value: GetPlayMusicRequestParams?) {
        // Writing a null value throws IllegalArgumentException instead of emitting JSON null.
        requireNotNull(value)
        writer.beginObject()
        writer.name("method").value(value.method)
        writer.name("params")
        baseParamsAdapter.toJson(writer, value.params)
        writer.endObject()
    }
}

class GetPlayMusicResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetPlayMusicResponse>() {
    private val options = JsonReader.Options.of("data", "error")
    private val dataAdapter = moshi.adapter(GetPlayMusicData::class.java)
    private val errorAdapter = moshi.adapter(Error::class.java)

    override fun fromJson(reader: JsonReader): GetPlayMusicResponse {
        var data: GetPlayMusicData? = null
        var error: Error? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Both parts are optional: nullSafe turns an explicit JSON null into null, and a
                // missing key also leaves the field null. An answer may therefore carry data,
                // error, both or neither.
                0 -> data = dataAdapter.nullSafe().fromJson(reader)
                1 -> error = errorAdapter.nullSafe().fromJson(reader)
                else -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return GetPlayMusicResponse(data, error)
    }

    override fun toJson(writer: JsonWriter, value: GetPlayMusicResponse?) {
        requireNotNull(value)
        writer.beginObject()
        writer.name("data")
        // For an absent part, nullSafe writes a null. Whether the key then appears depends on the
        // writer's serializeNulls setting.
        dataAdapter.nullSafe().toJson(writer, value.data)
        writer.name("error")
        errorAdapter.nullSafe().toJson(writer, value.error)
        writer.endObject()
    }
}

class GetPlayMusicDataJsonAdapter(moshi: Moshi) : JsonAdapter<GetPlayMusicData>() {
    private val options = JsonReader.Options.of("categories")
    /**
     * Built from a parameterized List<Category> type, so Moshi supplies a list adapter that uses
     * Category's own adapter for the elements.
     */
    private val listAdapter: JsonAdapter<List<Category>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java))

    override fun fromJson(reader: JsonReader): GetPlayMusicData {
        var categories: List<Category>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> categories = listAdapter.fromJson(reader)
                else -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // A data object without categories fails parsing, while an empty array is accepted and
        // left to the mapper to reject.
        return GetPlayMusicData(categories ?: throw Util.missingProperty("categories", "categories", reader))
    }

    override fun toJson(writer: JsonWriter, value: GetPlayMusicData?) {
        requireNotNull(value)
        writer.beginObject()
        writer.name("categories")
        listAdapter.toJson(writer, value.categories)
        writer.endObject()
    }
}

class ChannelJsonAdapter : JsonAdapter<Channel>() {
    /**
     * The JSON key is snake_case (channel_id) while the property is channelId, and the
     * missing-property errors below report both.
     */
    private val options = JsonReader.Options.of("channel_id", "name", "playlist")

    override fun fromJson(reader: JsonReader): Channel {
        var id: Int? = null
        var name: String? = null
        var playlist: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // nextInt throws when the number is fractional or does not fit in an Int.
                0 -> id = reader.nextInt()
                1 -> name = reader.nextString()
                2 -> playlist = reader.nextString()
                else -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return Channel(
            id ?: throw Util.missingProperty("channelId", "channel_id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            playlist ?: throw Util.missingProperty("playlist", "playlist", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Channel?) {
        requireNotNull(value)
        writer.beginObject()
        // The Int id is written through JsonWriter's long overload.
        writer.name("channel_id").value(value.channelId.toLong())
        writer.name("name").value(value.name)
        writer.name("playlist").value(value.playlist)
        writer.endObject()
    }
}

class ErrorJsonAdapter : JsonAdapter<Error>() {
    private val options = JsonReader.Options.of("code", "text")

    override fun fromJson(reader: JsonReader): Error {
        var code: Int? = null
        // text starts empty, so an error without text still parses. Only code is required.
        var text = ""
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = reader.nextInt()
                1 -> text = reader.nextString()
                else -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return Error(code ?: throw Util.missingProperty("code", "code", reader), text)
    }

    override fun toJson(writer: JsonWriter, value: Error?) {
        requireNotNull(value)
        writer.beginObject()
        writer.name("code").value(value.code.toLong())
        writer.name("text").value(value.text)
        writer.endObject()
    }
}
