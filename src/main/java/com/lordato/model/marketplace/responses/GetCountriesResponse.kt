/*
 * Wraps a list of Countries with a success flag, HTTP status code, message, exception and count.
 */
package com.lordato.model.marketplace.responses

data class GetCountriesResponse(
    val Countries: ArrayList<Countries>,
    val Exception: Any,
    val HttpStatusCode: Int,
    val Message: Any,
    val Success: Boolean,
    val Count: Int
)
