/*
 * Holds a status string and a description text as a response.
 */
package com.lordato.model.marketplace.responses

data class AddContactsResponse(
    val status: String,
    val description: String
)
