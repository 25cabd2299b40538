/*
 * Converts RequestTrackRequestParams to and from a JSON object holding a "method" string and a
 * "params" object, with each value handled by an adapter taken from the Moshi instance at
 * construction. Reading passes over the object's names once, skips names it does not know, and
 * records in a bit mask whether "method" appeared. That mask decides between the primary
 * constructor and a defaults constructor found by reflection and cached after its first use.
 * Writing always emits both keys, method first.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RequestTrackRequestParamsJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RequestTrackRequestParams>() {

    /**
     * Defaults constructor, looked up on first need; volatile so a value stored by one thread is
     * seen by others, though two first calls may each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<RequestTrackRequestParams>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("method", "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "method")

    private val requestTrackParamsAdapter: JsonAdapter<RequestTrackParams> =
            moshi.adapter<RequestTrackParams>(RequestTrackParams::class.java, emptySet(), "params")

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("RequestTrackRequestParams").append(')')
    }

    override fun fromJson(reader: JsonReader): RequestTrackRequestParams {
        reader.beginObject()
        var method: String? = null
        var params: RequestTrackParams? = null
        // Bit 0 set means "method" has not been read: starting from -1 (all bits set), reading
        // method clears bit 0 and gives 0xFFFFFFFE, which is exactly 0x00000001.inv().
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for either key throws here instead of being stored.
                    method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method", "method",
                            reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    params = requestTrackParamsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                            "params", reader)
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor can be used directly.
        if (mask0 == 0x00000001.inv()) {
            // params has no fallback, so if its key was absent the read fails with missingProperty
            // on this path and on both reflective paths below.
            return RequestTrackRequestParams(method as String, params ?: throw Util.missingProperty("params",
                    "params", reader))
        }
        @Suppress("NAME_SHADOWING")
        val localConstructorRef = this.constructorRef
        return if (localConstructorRef == null) {
            // Kotlin's synthetic defaults constructor: the Int mask with bit 0 still set (-1 here)
            // makes it use the default for method, which is passed as null.
            val constructor = RequestTrackRequestParams::class.java.getDeclaredConstructor(String::class.java,
                    RequestTrackParams::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = constructor
            constructor.newInstance(method, params ?: throw Util.missingProperty("params", "params",
                    reader), mask0, null)
        } else {
            localConstructorRef.newInstance(method, params ?: throw Util.missingProperty("params",
                    "params", reader), mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RequestTrackRequestParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("method")
        stringAdapter.toJson(writer, value_.method)
        writer.name("params")
        requestTrackParamsAdapter.toJson(writer, value_.params)
        writer.endObject()
    }
}
