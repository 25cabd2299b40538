/*
 * Bundles a caller's number and API password with a list of contacts to add.
 */
package com.lordato.model.marketplace.requests

import com.lordato.model.marketplace.ChatContact

data class AddContactsRequest(
    val MSISDN: String,
    val api_password: String,
    val json_contacts: ArrayList<ChatContact>
)
