package com.lordato.model

import com.lordato.model.svf.response.Rating

/**
 * Some parameters lack defaults, so Gson bypasses the constructor and these defaults go unused.
 */
data class RatingsResponse(
    val Success: Boolean,
    val Message: Any,
    val Exception: Any,
    val HttpStatusCode: Int,
    val Data: ArrayList<RatingsData>? = null,


    val Rating: Rating? = null,
    val TotalReviews: Int? = null
)
