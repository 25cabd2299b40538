/*
 * Gson-mapped trending item pairing a feed list with its hashtag; isLoading carries no JSON
 * annotations of its own.
 */
package com.lordato.model.svf.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordato.model.CategoryTagModel

class Trending {
    @SerializedName("Feeds")
    @Expose
     var feeds: List<Feed>? = null

    @SerializedName("HashTag")
    @Expose
     var hashTag: CategoryTagModel? = null

    var isLoading
            = false
}
