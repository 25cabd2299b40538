package com.lordato.model.marketplace.requests

/**
 * Request for the list of countries; Search narrows it by name, an empty string asks for all.
 */
data class GetCountriesRequest(
    val Search: String
)
