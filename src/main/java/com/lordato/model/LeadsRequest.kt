/*
 * Carries a user id, page number, page size and search text.
 */
package com.lordato.model

data class LeadsRequest(
    val UserId: String,
    val PageNo: Int,
    val PageSize: Int,
    val Search: String
)
