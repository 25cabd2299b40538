/*
 * Gson-mapped status envelope for a trending request: HTTP status code, success flag, and untyped
 * message and exception, each null when absent.
 */
package com.lordato.model.svf.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TrendingResponse {
    @SerializedName("HttpStatusCode")
    @Expose
     var httpStatusCode: Int? = null

    @SerializedName("Message")
    @Expose
     var message: Any? = null

    @SerializedName("Exception")
    @Expose
     var exception: Any? = null

    @SerializedName("Success")
    @Expose
     var success: Boolean? = null
}
