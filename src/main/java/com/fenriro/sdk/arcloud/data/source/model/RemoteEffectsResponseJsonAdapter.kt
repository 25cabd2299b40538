/*
 * Reads and writes a RemoteEffectsResponse, a JSON object whose only known key is effects, which
 * holds an array of RemoteEffect objects. The list adapter is requested from Moshi for
 * List<RemoteEffect>, so each element is parsed by whichever adapter Moshi supplies for
 * RemoteEffect. Any other key is skipped.
 */
package com.fenriro.sdk.arcloud.data.source.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class RemoteEffectsResponseJsonAdapter constructor(
    moshi: Moshi,
) : JsonAdapter<RemoteEffectsResponse>() {
    private val options = JsonReader.Options.of("effects")

    /**
     * The adapter is built from a parameterized type because a plain List class would lose the
     * element type.
     */
    private val listOfRemoteEffectAdapter: JsonAdapter<List<RemoteEffect>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RemoteEffect::class.java),
            emptySet(), "effects")

    override fun fromJson(reader: JsonReader): RemoteEffectsResponse {
        var effects: List<RemoteEffect>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null array throws here and an absent key throws when the object is
                // built, so an empty array is the only way to get no effects.
                0 -> effects = listOfRemoteEffectAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("effects", "effects", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RemoteEffectsResponse(
            effects = effects ?: throw Util.missingProperty("effects", "effects", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteEffectsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("effects")
        listOfRemoteEffectAdapter.toJson(writer, value_.effects)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("RemoteEffectsResponse").append(')')
    }
}
