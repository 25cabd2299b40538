package com.lordato.model.marketplace.responses.categories_response

import com.google.gson.annotations.SerializedName

/**
 * One item of the category list file: a top category and its sub categories, as the server
 * sends them (CategoryWorker stores them as Parent and Children rows).
 */
data class MpCategoriesData(
    @SerializedName("Parent") val parent: CategoryParent?,
    @SerializedName("Children") val children: List<Children>?
)
