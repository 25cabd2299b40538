/*
 * Groups the music effects for an export with the volume to apply to the video's own audio.
 */
package com.fenriro.sdk.ve.data

import com.fenriro.sdk.ve.player.MusicEffect

data class ExportMusicParams(val musicEffects: List<MusicEffect>, val videoVolume: Float)
