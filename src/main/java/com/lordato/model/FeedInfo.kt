/*
 * Pairs a service id with a title; Gson maps the JSON key Title onto title.
 */
package com.lordato.model

import com.google.gson.annotations.SerializedName

data class FeedInfo(
    val ServiceId: Int,
    @SerializedName("Title") val title: String
)
