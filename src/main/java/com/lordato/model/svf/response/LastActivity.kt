/*
 * Holds a JSON object with "en" and "da" keys, and both values are kept untyped.
 */
package com.lordato.model.svf.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LastActivity {

    @SerializedName("en")
    @Expose
    var en: Any? = null

    @SerializedName("da")
    @Expose
    var da: Any? = null
}
