/*
 * Asks for one page of ads in a category for a search term, carrying two user ids.
 */
package com.lordato.model.marketplace.requests

data class MPUserAdsRequest(
    val categoryId: Int,
    val pageNo: Int,
    val pageSize: Int,
    val search: String,
    val userId: String,
    val otherUserId:String
)
