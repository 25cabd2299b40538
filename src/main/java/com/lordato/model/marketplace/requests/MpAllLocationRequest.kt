/*
 * Holds a search term, city id and page number and size for one paged query.
 */
package com.lordato.model.marketplace.requests

data class MpAllLocationRequest(
    val Search: String,
    val CityId: Int,
    val PageNo: Int,
    val PageSize: Int
)
