/*
 * Carries page number and size, search text, user id and marketplace type for one request.
 */
package com.lordato.model.marketplace.requests

data class SuggestionsTextRequest(
    val pageNo: Int,
    val pageSize: Int,
    val search: String,
    val userId: String,
    val marketplaceType: Int
)
