package com.lordato.model.marketplace.requests

/**
 * Neither Id nor serviceType is range-checked here; any Int is accepted.
 */
data class MPAdsLikeRequest(
    val Id: Int,
    val userId:String,
    val serviceType:Int,
    val isLiked: Boolean
)
