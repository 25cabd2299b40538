/*
 * Carries a success flag, status code, and untyped message and exception values.
 */
package com.lordato.model

data class LeadTransactionResponse(
    val Exception: Any,
    val HttpStatusCode: Int,
    val Message: Any,
    val Success: Boolean
)
