package com.lordato.model.marketplace.responses.bazar_ads_response

import com.google.gson.annotations.SerializedName

import com.lordato.model.svf.response.Feed

/**
 * Exception is typed Any, so its shape is left unconstrained here; Message is the server's text.
 */
data class BazarAdsResponse(
    @SerializedName("Data") val data: ArrayList<Feed>,
    val Exception: Any,
    @SerializedName("HttpStatusCode") val httpStatusCode: Int,
    @SerializedName("Message") val message: String?,
    @SerializedName("Success") val success: Boolean,
    @SerializedName("PinnedCount") val pinnedCount: Int,
    @SerializedName("FeaturedCount") val featuredCount: Int,
    val MPCount: Int,
    @SerializedName("PostCount") val postCount: Int,
    @SerializedName("SearchCount") val searchCount: Int
)
