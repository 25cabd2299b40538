/*
 * Wraps a list of RatingsData under Data, with Success, Message and HttpStatusCode, plus an
 * optional aggregate Rating and TotalReviews count.
 */
package com.lordato.model

import com.google.gson.annotations.SerializedName

import com.lordato.model.svf.response.Rating

/**
 * Data, Rating and TotalReviews are nullable and default to null.
 */
data class RatingsResponse(
    @SerializedName("Success") val success: Boolean,
    @SerializedName("Message") val message: String?,
    val Exception: Any,
    @SerializedName("HttpStatusCode") val httpStatusCode: Int,
    @SerializedName("Data") val data: ArrayList<RatingsData>? = null,


    @SerializedName("Rating") val rating: Rating? = null,
    @SerializedName("TotalReviews") val totalReviews: Int? = null
)
