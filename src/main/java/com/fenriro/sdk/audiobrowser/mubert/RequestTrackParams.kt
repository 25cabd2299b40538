/*
 * Holds the request-track parameters. The API key is passed on to BaseParams, while the other five
 * strings are serialized under the keys named in their @Json annotations.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RequestTrackParams(
    mubertApiKey: String,
    @Json(name = "playlist")
    val playlist: String,
    @Json(name = "duration")
    val duration: String,
    @Json(name = "format")
    val format: String,
    @Json(name = "intencity")
    val intencity: String,
    @Json(name = "bitrate")
    val bitrate: String
) : BaseParams(mubertApiKey)
