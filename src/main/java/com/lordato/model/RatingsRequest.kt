/*
 * Carries a post id with a page number and page size.
 */
package com.lordato.model

data class RatingsRequest(
    val PostId: Int,
    val pageNo: Int,
    val pageSize: Int
)
