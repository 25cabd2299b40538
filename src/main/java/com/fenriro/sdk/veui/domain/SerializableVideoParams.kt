/*
 * Holds a list of video sources, each with its uri, from and to positions, duration in
 * milliseconds and rotation.
 */
package com.fenriro.sdk.veui.domain

import android.net.Uri
import com.fenriro.sdk.core.Rotation

data class SerializableVideoParams(val sources: List<SerializableVideoSourceParams>) {

    data class SerializableVideoSourceParams(
        val sourceUri: Uri,
        val fromPositionMs: Long,
        val toPositionMs: Long,
        val durationMs: Long,
        val rotation: Rotation
    )
}
