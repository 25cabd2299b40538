package com.lordato.d2banners.model

import com.google.gson.annotations.SerializedName

/**
 * One banner of the banner file (BannerModel.Banners): texts with their colours, the image, and
 * either a web link or the category that a tap opens; Countries limits it to those country ids.
 */
data class Banner(
    @SerializedName("Id") var id: String? = null,
    @SerializedName("Title") var title: String? = null,
    @SerializedName("TitleColor") var titleColor: String? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("DescriptionColor") var descriptionColor: String? = null,
    @SerializedName("ImageUrl") var imageUrl: String? = null,
    @SerializedName("Weblink") var weblink: String? = null,
    @SerializedName("CategoryId") var categoryId: Int = 0,
    @SerializedName("Countries") var countries: List<String>? = null
)
