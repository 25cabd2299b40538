/*
 * SuggestedUser is a suggested-user record mapped from JSON by Gson and marked Serializable.
 * Fields marked @Expose take part when Gson requires that annotation, and loading carries no JSON
 * key.
 */
package com.lordato.model.svf.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SuggestedUser : Serializable {
    @Expose
    @SerializedName("SPUserName")
    var SPUserName: String? = null

    @Expose
    @SerializedName("IsActive")
    var isActive: Boolean? = null

    @Expose
    @SerializedName("Country")
    var country: String? = null

    /**
     * Email and Object are typed Any?, so Gson stores whatever JSON type the server sends, such as
     * a string, number or map.
     */
    @Expose
    @SerializedName("Email")
    var email: Any? = null

    @Expose
    @SerializedName("Name")
    var name: String? = null

    @Expose
    @SerializedName("Id")
    var id: String? = null

    @Expose
    @SerializedName("Object")
    var Object: Any? = null

    @Expose
    @SerializedName("MobilePhone")
    var mobilePhone: String? = null

    @Expose
    @SerializedName("Attribution")
    var attribution: List<Any?>? = null

    @Expose
    @SerializedName("ImageUrl")
    var imageUrl: String? = null

    var loading: Boolean = false
}
