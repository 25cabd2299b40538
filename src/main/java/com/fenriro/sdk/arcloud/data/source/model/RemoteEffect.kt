/*
 * One effect as received in JSON; the keys URL, Preview and ETag map to these properties.
 */
package com.fenriro.sdk.arcloud.data.source.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteEffect(
    @Json(name = "URL") val url: String,
    @Json(name = "Preview") val preview: String,
    @Json(name = "ETag") val eTag: String
)
