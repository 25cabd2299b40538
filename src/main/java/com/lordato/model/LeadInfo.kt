/*
 * Describes a lead's user, timestamp, names, file, trust and friend flags, lead count and feeds;
 * @SerializedName maps capitalised JSON keys to camel-case properties.
 */
package com.lordato.model

import com.google.gson.annotations.SerializedName

data class LeadInfo (
    @SerializedName("UserId") val userId: String,
    @SerializedName("LeadDateTime") val leadDateTime: String,
    @SerializedName("FirstName") val firstName: String,
    @SerializedName("FileName") val fileName: String,
    val SPUserName: String,
    val IsTrusted: Boolean,
    val IsFriend: Boolean,
    val Leads:Int,
    @SerializedName("Feeds") val feeds:ArrayList<FeedInfo>
)
