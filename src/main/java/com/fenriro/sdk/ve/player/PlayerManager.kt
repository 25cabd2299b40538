package com.fenriro.sdk.ve.player

import android.os.ParcelUuid
import android.util.Size
import android.view.SurfaceHolder
import com.fenriro.sdk.core.effects.IEffectDrawable
import com.fenriro.sdk.core.gl.GlViewPortSize
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import java.util.UUID

interface PlayerManager {

    /**
     * Load video editor with main configurations
     *
     * @param playerMessageConsumer Void consumer implementation
     * @param maskRendererFactory   [IMaskRendererFactory]
     * @param drawObjects           Flag to enable or disable object outlines display on preview
     * @param size                  Video player size
     * @param playbackErrorListener Receives playback errors
     */
    @Throws(PlayerManagerException::class)
    fun prepare(
        playerMessageConsumer: PlayerMessageConsumer,
        maskRendererFactory: IMaskRendererFactory,
        drawObjects: Boolean,
        size: Size,
        playbackErrorListener: PlaybackErrorListener,
    )

    /**
     * Set video ranges which should be played
     *
     * @param videoRanges The list of segments to play
     */
    fun setVideoRanges(videoRanges: List<VideoRecordRange>)

    /**
     * Set type of edit: video or audio
     */
    fun setEditType(@EditType editType: Int)

    /**
     * Set strategy for seek player
     */
    fun setSeekStrategy(strategy: PlayerSeekStrategy)

    /**
     * Start playback of videos and music attached to player
     *
     * @param isRepeat Enable or disable repeat playback
     */
    fun playVideo(isRepeat: Boolean)

    /**
     * Pause playback of videos and music attached to player
     */
    fun pauseVideo()

    /**
     * Set volume of the video track.
     *
     * @param volumeVideo video volume in a range [0..1]
     */
    fun sendVideoVolume(volumeVideo: Float)

    /**
     * Set MusicEffect volume for exact id
     *
     * @param musicEffectId music uuid
     * @param volumeMusic music volume in a range [0..1]
     */
    fun sendMusicEffectVolume(musicEffectId: ParcelUuid, volumeMusic: Float)

    /**
     * Move player to new position
     *
     * @param totalPosition new position on player
     */
    fun seekTo(totalPosition: Int, fromUser: Boolean, pauseVideo: Boolean)

    /**
     * Calculate actual position in video
     */
    fun requestPosition()

    /**
     * Calculate duration of video and then seek video to [position]
     */
    fun requestDurationAndSeekTo(position: Int = 0)

    /**
     * Pause playback and set position
     *
     * @param position new position on player
     */
    fun pauseAndSeekTo(position: Int = 0)

    /**
     * Set mute for current audio in VE
     *
     * @param mute boolean that say is we need mute video
     */
    fun muteAudio(mute: Boolean)

    /**
     * Keep the current state of the surface by unbinding.
     *
     * @param surfaceHolder usually [android.view.SurfaceView] holder to store in [clearSurfaceHolder]
     *
     */
    fun clearSurfaceHolder(surfaceHolder: SurfaceHolder)

    /**
     * Restore a state of the surface hold before calling [clearSurfaceHolder].
     *
     * @param surfaceHolder usually [android.view.SurfaceView] holder to store in [clearSurfaceHolder]
     *
     */
    fun setSurfaceHolder(surfaceHolder: SurfaceHolder)

    /**
     * Restarts video after it ended
     */
    fun restartVideo()

    /**
     * Releasing resources
     */
    fun release()

    /**
     * Use to configure video scale and scaleParams
     */
    fun setScaleType(scaleType: PlayerScaleType)

    // region LUT apply

    fun removeLutEffect()

    // endregion
    // region music

    fun putMusicEffect(musicEffect: MusicEffect)
    /**
     * Music effects are keyed by ParcelUuid, as in sendMusicEffectVolume, while removeEffectByUuid
     * takes a java.util.UUID.
     */
    fun removeMusicEffectById(musicEffectId: ParcelUuid)
    fun setMusicEffects(effects: List<MusicEffect>)

    fun clearMusicEffects()

    // endregion
    // region Visual

    fun stopVisualEffect()

    fun stopMaskEffect()

    fun putEffectDrawable(@VisualEffectType drawType: Int, effectDrawable: IEffectDrawable)

    // endregion
    // region Time

    fun stopTimeEffect()

    // endregion
    // region Effects

    fun putTypedEffects(effects: List<TypedTimedEffect<*>>)

    fun putTypedEffect(@EffectType drawType: Int, effect: TypedTimedEffect<*>)

    /**
     * Clear all effect at once: stop time based effect if it is present and delete all effect: mask,
     * ar, filter, transition
     */
    fun clearEffects()

    /**
     * Remove effect using effect type and UUID
     *
     * @param type EffectTypes or EventTypes or TransitionTypes
     * @param uuid unique effect id
     */
    fun removeEffectByUuid(@EffectType type: Int, uuid: UUID, notifyWhenDone: Boolean)

    // endregion

    /**
     * Return view port size from creation
     *
     * @return view port size from creation
     */
    fun getViewPortSize(): GlViewPortSize?
}
