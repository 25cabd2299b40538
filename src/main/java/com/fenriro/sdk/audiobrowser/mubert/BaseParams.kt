/*
 * Holds mubertApiKey, which Moshi reads and writes under the JSON name "pat".
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class BaseParams(
    @Json(name = "pat")
    val mubertApiKey: String
)
