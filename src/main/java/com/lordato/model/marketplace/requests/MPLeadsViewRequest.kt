/*
 * Pairs a user id with one product id for a leads view.
 */
package com.lordato.model.marketplace.requests

data class MPLeadsViewRequest(
    val UserId: String,
    val ProductId:Int
)
