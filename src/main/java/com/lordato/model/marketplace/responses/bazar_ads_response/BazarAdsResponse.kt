package com.lordato.model.marketplace.responses.bazar_ads_response

import com.lordato.model.svf.response.Feed

/**
 * Exception and Message are typed Any, so their shape is left unconstrained here.
 */
data class BazarAdsResponse(
    val Data: ArrayList<Feed>,
    val Exception: Any,
    val HttpStatusCode: Int,
    val Message: Any,
    val Success: Boolean,
    val PinnedCount: Int,
    val FeaturedCount: Int,
    val MPCount: Int,
    val PostCount:Int,
    val SearchCount:Int
)
