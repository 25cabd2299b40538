/*
 * Names one user and the list of ad ids to delete in a single request.
 */
package com.lordato.model.marketplace.requests

data class MPDeleteAdRequest(
    val adIds: List<Int>,
    val userId: String
)
