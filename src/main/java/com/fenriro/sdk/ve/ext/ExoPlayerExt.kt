@file:JvmName("ExoPlayerExtKt")

package com.fenriro.sdk.ve.ext

import com.fenriro.sdk.ve.player.PlaybackError
import com.google.android.exoplayer2.ExoPlaybackException

/**
 * The editor's playback error for a player error, by the error's type.
 */
fun ExoPlaybackException.mapToVeError(): PlaybackError.Video {
    val codeName = when (type) {
        ExoPlaybackException.TYPE_SOURCE -> "TYPE_SOURCE"
        ExoPlaybackException.TYPE_RENDERER -> "TYPE_RENDERER"
        ExoPlaybackException.TYPE_REMOTE -> "TYPE_REMOTE"
        ExoPlaybackException.TYPE_UNEXPECTED -> "TYPE_UNEXPECTED"
        else -> "TYPE_$type"
    }
    return when (type) {
        ExoPlaybackException.TYPE_SOURCE -> PlaybackError.Video.Source(codeName, message)
        ExoPlaybackException.TYPE_RENDERER -> PlaybackError.Video.Renderer(codeName, message)
        ExoPlaybackException.TYPE_REMOTE -> PlaybackError.Video.Remote(codeName, message)
        ExoPlaybackException.TYPE_UNEXPECTED -> PlaybackError.Video.Unexpected(codeName, message)
        else -> PlaybackError.Video.Other(codeName, message)
    }
}
