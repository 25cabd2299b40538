/*
 * Wraps the effects array of the response and turns each received effect into an ArEffect row for
 * storage.
 */
package com.fenriro.sdk.arcloud.data.source.model

import com.fenriro.sdk.arcloud.ext.getNameWithoutExtension
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteEffectsResponse(
    @Json(name = "effects") val effects: List<RemoteEffect>
)

/**
 * The id is the hash of the derived name, so equal names give equal ids.
 */
fun RemoteEffect.mapToArEffect() : ArEffect{
    val name = url.getNameWithoutExtension()
    return ArEffect(
        id = name.hashCode(),
        name = name,
        uri = url,
        preview = preview,
        eTag = eTag,
        typeId = 1001
    )
}
