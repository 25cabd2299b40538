/*
 * Holds a success flag, HTTP status code, nullable message and an exception value, with JSON keys
 * mapped by SerializedName.
 */
package com.lordato.model.marketplace.responses

import com.google.gson.annotations.SerializedName

data class MpAdsActionResponse(
        val Exception: Any,
        @SerializedName("HttpStatusCode") val httpStatusCode: Int,
        @SerializedName("Message") val message: String?,
        @SerializedName("Success") val success: Boolean
)
