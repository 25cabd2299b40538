package com.lordato.model.marketplace.responses

import java.util.ArrayList

/**
 * Data may be empty. Exception and Message are Any, so check their type before use.
 */
data class SuggestionsTextResponse(
    val Exception: Any,
    val HttpStatusCode: Int,
    val Message: Any,
    val Success: Boolean,
    val Data: ArrayList<String>
)
