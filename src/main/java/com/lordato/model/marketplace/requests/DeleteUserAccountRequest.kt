/*
 * Carries only the id of the user whose account is to be deleted.
 */
package com.lordato.model.marketplace.requests

data class DeleteUserAccountRequest(
    val UserId: String
)
