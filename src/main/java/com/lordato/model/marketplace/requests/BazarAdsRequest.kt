/*
 * Describes one page of ads to fetch, narrowed by search text and optional category, location,
 * city and filters.
 */
package com.lordato.model.marketplace.requests

import com.lordato.model.svf.request.Filter

/**
 * Nullable fields default to null and IsFound to false, so callers may leave them out.
 */
data class BazarAdsRequest(
    val categoryId: Int? = null,
    val pageNo: Int,
    val pageSize: Int,
    val search: String,
    val userId: String,
    val PinnedCount: Int,
    val FeaturedCount: Int,
    val MPCount: Int,
    val LocationId: Int? = null,
    val CityId: Int? = null,
    val filters: Filter? = null,
    val IsFound: Boolean=false
)
