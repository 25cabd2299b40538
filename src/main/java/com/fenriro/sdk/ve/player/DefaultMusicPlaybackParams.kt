/*
 * Music playback settings that loop playback and do not restart after an effect is put.
 */
package com.fenriro.sdk.ve.player

import com.fenriro.sdk.core.data.MusicPlaybackParams

internal class DefaultMusicPlaybackParams : MusicPlaybackParams {
    override val shouldLoopPlayback: Boolean = true
    override val shouldRestartAfterPutEffect: Boolean = false
}
