/*
 * Holds one category record as Gson maps it from JSON, each PascalCase key bound to a camelCase
 * property by its SerializedName. It carries the same fields as Children plus a Countries list,
 * and unlike Children it is not Parcelable.
 */
package com.lordato.model.marketplace.responses.categories_response

import com.google.gson.annotations.SerializedName

data class CategoryParent(
    @SerializedName("CategoryId") val categoryId: Int,
    @SerializedName("Countries") val countries: List<Int>?,
    @SerializedName("CategoryTypeId") val categoryTypeId: Int,
    @SerializedName("CommunityId") val communityId: Int,
    @SerializedName("IsActive") val isActive: Boolean,
    @SerializedName("LanguageId") val languageId: Int,
    @SerializedName("Name") val name: String?,
    @SerializedName("ParentCategoryId") val parentCategoryId: Int,
    @SerializedName("SortOrder") val sortOrder: Int,
    @SerializedName("ThumbnailUrl") val thumbnailUrl: String?,
    @SerializedName("IsUserInterest") val isUserInterest: Boolean,
    @SerializedName("ShowInDiscover") val showInDiscover: Boolean
)
