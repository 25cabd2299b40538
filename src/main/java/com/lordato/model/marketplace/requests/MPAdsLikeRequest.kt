/*
 * Sets one user's like state on an item; Gson writes the id field under the key Id.
 */
package com.lordato.model.marketplace.requests

import com.google.gson.annotations.SerializedName

data class MPAdsLikeRequest(
    @SerializedName("Id") val id: Int,
    val userId:String,
    val serviceType:Int,
    val isLiked: Boolean
)
