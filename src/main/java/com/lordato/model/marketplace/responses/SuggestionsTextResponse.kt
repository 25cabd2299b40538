package com.lordato.model.marketplace.responses

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Data may be empty. Exception is Any, so check its type before use.
 */
data class SuggestionsTextResponse(
    val Exception: Any,
    @SerializedName("HttpStatusCode") val httpStatusCode: Int,
    @SerializedName("Message") val message: String?,
    @SerializedName("Success") val success: Boolean,
    @SerializedName("Data") val data: ArrayList<String>
)
