/*
 * Maps a requested exact video resolution to the exact resolution to use.
 */
package com.fenriro.sdk.core

interface MediaSizeResolver {
    fun resolve(resolution: VideoResolution.Exact): VideoResolution.Exact
}
