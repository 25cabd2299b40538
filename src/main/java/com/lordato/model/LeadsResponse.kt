package com.lordato.model

/**
 * Gson skips Kotlin null checks, so an absent Data key leaves Data null.
 */
data class LeadsResponse(
    val Success: Boolean,
    val Message: Any,
    val Exception: Any,
    val HttpStatusCode: Int,
    val Data: LeadsData
)
