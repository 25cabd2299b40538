/*
 * Holds the JSON result of a combined search, with users, videos, hashtags and sounds side by
 * side. Every field is nullable and starts as null, so any key missing from the reply stays null.
 * Expose matters only when Gson is built to exclude fields that lack it.
 */
package com.lordato.model.svf.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordato.model.CategoryTagModel

class GenericSearchResponse {

    @SerializedName("Success")
    @Expose
    var success: Boolean? = null

    /**
     * Message and Exception are typed Any?, so Gson stores whatever JSON type arrives without
     * failing on a mismatch.
     */
    @SerializedName("Message")
    @Expose
    var message: Any? = null

    @SerializedName("Exception")
    @Expose
    var exception: Any? = null

    @SerializedName("HttpStatusCode")
    @Expose
    var httpStatusCode: Int? = null

    @SerializedName("Users")
    @Expose
    var users: kotlin.collections.List<SuggestedUser>? = null

    @SerializedName("Videos")
    @Expose
    var videos: kotlin.collections.List<Feed>? = null

    @SerializedName("HashTags")
    @Expose
    var hashTags: kotlin.collections.List<CategoryTagModel>? = null

    @SerializedName("Sounds")
    @Expose
    var sounds: java.util.ArrayList<Sound>? = null
}
