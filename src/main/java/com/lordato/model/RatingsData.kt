/*
 * Describes one rating entry: ids, a numeric score, remarks, creation time and an optional User,
 * each mapped from a capitalized key.
 */
package com.lordato.model

import com.google.gson.annotations.SerializedName
import com.lordato.model.svf.response.User

/**
 * Every property is mutable and nullable; all default to null except rating, which starts at 0.0.
 */
data class RatingsData(

    @SerializedName("RatingId")
    var ratingId: String? = null,

    @SerializedName("UserId")
    var userId: String? = null,

    @SerializedName("ServiceId")
    var serviceId: String? = null,

    @SerializedName("Rating")
    var rating: Double? = 0.0,

    @SerializedName("Remarks")
    var remarks: String? = null,

    @SerializedName("CreatedUTCDateTime")
    var createdUTCDateTime: String? = null,

    @SerializedName("User")
    var user: User? = null

)
