/*
 * Interface to the underlying media player. It covers output surface and draw size, video and
 * per-effect music volume, playback, speed, seeking, video ranges and error reporting. Music
 * effects are addressed by ParcelUuid, and positions are Int values split into a window and an
 * offset within that window.
 */
package com.fenriro.sdk.ve.player

import android.os.ParcelUuid
import android.util.Size
import android.view.Surface
import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.media.DecodeParams

interface PlayerWrapper {
    /**
     * The surface is nullable, so init can run without an output surface.
     */
    fun init(surface: Surface?)
    fun getDecodeParams(): DecodeParams
    fun setVideoVolume(volumeVideo: Float)
    fun setMusicEffectVolume(musicEffectId: ParcelUuid, volumeMusic: Float)
    fun clearMusicEffects()
    fun putMusicEffect(musicEffect: MusicEffect)
    fun setMusicEffects(effects: List<MusicEffect>)
    fun setDrawSize(size: Size)

    /**
     * Return time bundle representation of
     * current player state.
     *
     * Should return player position.
     */
    fun getCurrentTimeBundle(): TimeBundle?
    fun play(isRepeat: Boolean)
    fun removeMusicEffect(musicEffectId: ParcelUuid)
    fun pause()
    fun setSpeed(speedValue: Float)
    fun setSeekStrategy(strategy: PlayerSeekStrategy)
    /**
     * Takes the window index, the position within that window and the overall position.
     */
    fun seekTo(window: Int, posInWindow: Int, totalPos: Int)
    fun release()
    fun putVideoRanges(videoRanges: List<VideoRecordRange>)
    fun getCurrentVideoRecordRange(): VideoRecordRange?
    fun setNeedExtraPositionUpdate(needExtraPositionUpdate: NeedExtraPositionUpdate)
    fun isPlaying(): Boolean
    /**
     * Separate mute and unmute calls, where PlayerManager takes a single Boolean.
     */
    fun muteAudio()
    fun unmuteAudio()
    fun rewind()
    /**
     * Like seekTo but with no window argument; only the stored position values are passed.
     */
    fun updatePlayerPosition(posInWindow: Int, totalPos: Int)
    fun setErrorListener(listener: PlaybackErrorListener)

}
