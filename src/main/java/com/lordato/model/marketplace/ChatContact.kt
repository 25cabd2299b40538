/*
 * Holds one contact's name, type and phone number as plain strings.
 */
package com.lordato.model.marketplace

data class ChatContact(
    val contact_name: String,
    val contact_type: String,
    val msisdn: String
)
