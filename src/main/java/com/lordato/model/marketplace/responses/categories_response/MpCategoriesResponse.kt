package com.lordato.model.marketplace.responses.categories_response

import com.google.gson.annotations.SerializedName

/**
 * Reply of api/Category/Marketplace: the category list with the usual status fields.
 */
data class MpCategoriesResponse(
    @SerializedName("Data") val data: ArrayList<MpCategoriesData>?,
    @SerializedName("HttpStatusCode") val httpStatusCode: Int,
    @SerializedName("Message") val message: Any?,
    @SerializedName("Success") val success: Boolean
)
