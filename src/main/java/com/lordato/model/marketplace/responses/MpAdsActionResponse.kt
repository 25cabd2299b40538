package com.lordato.model.marketplace.responses

/**
 * Same status fields as GetCountriesResponse, but with no payload list.
 */
data class MpAdsActionResponse(
        val Exception: Any,
        val HttpStatusCode: Int,
        val Message: Any,
        val Success: Boolean
)
