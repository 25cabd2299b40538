/*
 * Converts TrackStatusRequestParams to and from a JSON object with a "method" string and a
 * "params" value read as BaseParams, with each value handled by an adapter taken from the Moshi
 * instance. While reading, a bit mask notes whether "method" was present. If it was, the primary
 * constructor is called directly; otherwise a defaults constructor, found by reflection and then
 * cached, fills in method. Writing always emits method and then params.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TrackStatusRequestParamsJsonAdapter(
        moshi: Moshi
) : JsonAdapter<TrackStatusRequestParams>() {

    /**
     * Cached defaults constructor; volatile so other threads see a stored value, though concurrent
     * first reads may each perform the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TrackStatusRequestParams>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("method", "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "method")

    private val baseParamsAdapter: JsonAdapter<BaseParams> = moshi.adapter<BaseParams>(
            BaseParams::class.java, emptySet(), "params")

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("TrackStatusRequestParams").append(')')
    }

    override fun fromJson(reader: JsonReader): TrackStatusRequestParams {
        reader.beginObject()
        var method: String? = null
        var params: BaseParams? = null
        // Starts at -1 with every bit set; reading method clears bit 0, giving 0xFFFFFFFE, so the
        // check below can tell whether method was seen.
        var mask0 = -1
        while (reader.hasNext()) {
            // selectName returns 0 for "method", 1 for "params" and -1 for any other name, whose
            // value is then skipped whole.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for method or params throws unexpectedNull rather than reaching
                    // the constructor.
                    method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method", "method",
                            reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    params = baseParamsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params",
                            reader)
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor can be used directly.
        if (mask0 == 0x00000001.inv()) {
            // params is required on every path: an absent key ends the read with missingProperty.
            return TrackStatusRequestParams(method as String, params ?: throw Util.missingProperty("params",
                    "params", reader))
        }
        @Suppress("NAME_SHADOWING")
        val localConstructorRef = this.constructorRef
        return if (localConstructorRef == null) {
            // Kotlin's synthetic defaults constructor takes the declared parameters, then an Int
            // mask and a marker; bit 0 still set means method is replaced by its default, so the
            // null passed for it is ignored.
            val constructor = TrackStatusRequestParams::class.java.getDeclaredConstructor(String::class.java,
                    BaseParams::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = constructor
            constructor.newInstance(method, params ?: throw Util.missingProperty("params", "params", reader),
                    mask0, null)
        } else {
            localConstructorRef.newInstance(method, params ?: throw Util.missingProperty("params",
                    "params", reader), mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: TrackStatusRequestParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("method")
        stringAdapter.toJson(writer, value_.method)
        writer.name("params")
        baseParamsAdapter.toJson(writer, value_.params)
        writer.endObject()
    }
}
