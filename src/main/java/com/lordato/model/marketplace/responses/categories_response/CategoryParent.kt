package com.lordato.model.marketplace.responses.categories_response

/**
 * Unlike Children, this class is not Parcelable and adds a nullable Countries list.
 */
data class CategoryParent(
    val CategoryId: Int,
    val Countries: List<Int>?,
    val CategoryTypeId: Int,
    val CommunityId: Int,
    val IsActive: Boolean,
    val LanguageId: Int,
    val Name: String?,
    val ParentCategoryId: Int,
    val SortOrder: Int,
    val ThumbnailUrl: String?,
    val IsUserInterest: Boolean,
    val ShowInDiscover: Boolean
)
