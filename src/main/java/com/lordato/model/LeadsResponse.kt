/*
 * Wraps a LeadsData payload under Data, with Success, Message and HttpStatusCode; Message is
 * nullable and Exception is untyped.
 */
package com.lordato.model

import com.google.gson.annotations.SerializedName

data class LeadsResponse(
    @SerializedName("Success") val success: Boolean,
    @SerializedName("Message") val message: String?,
    val Exception: Any,
    @SerializedName("HttpStatusCode") val httpStatusCode: Int,
    @SerializedName("Data") val data: LeadsData
)
