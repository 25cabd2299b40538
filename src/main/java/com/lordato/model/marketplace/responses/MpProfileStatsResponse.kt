/*
 * Wraps the profile stats Data with status fields, where Exception and Message are typed Any.
 */
package com.lordato.model.marketplace.responses

data class MpProfileStatsResponse(
    val Data: MpProfileStatsData,
    val Exception: Any,
    val HttpStatusCode: Int,
    val Message: Any,
    val Success: Boolean
)
