/*
 * Holds one browsable track with its length in milliseconds. The factory methods give each new
 * track a random UUID and tag it as remote or local.
 */
package com.fenriro.sdk.audiobrowser.domain

import android.net.Uri
import java.util.UUID

data class DurationTrackData(
    val id: UUID,
    val title: String,
    val uri: Uri,
    val durationMs: Long,
    val source: TrackSource,
) {
    companion object {
        fun createRemote(title: String, uri: Uri, durationMs: Long) =
            DurationTrackData(UUID.randomUUID(), title, uri, durationMs, TrackSource.REMOTE)

        fun createLocal(title: String, uri: Uri, durationMs: Long) =
            DurationTrackData(UUID.randomUUID(), title, uri, durationMs, TrackSource.LOCAL)
    }
}
