/*
 * Turns the PlayerManager calls into requests to a PlayerHandler that runs on a PlayerThread. Most
 * calls go to the handler as messages, while the surface holder and viewport go straight to the
 * thread. prepare must run first: it builds the message sender, starts the thread, gets the
 * handler and registers the sender. Before prepare and after release, playerHandler and
 * playerThread are null, so the null-safe calls quietly do nothing.
 */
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

class PlayerManagerImpl(private val playerWrapper: PlayerWrapper) : PlayerManager {

    /**
     * Set only in prepare and cleared in release, so its null state decides whether any call
     * reaches the player.
     */
    private var playerHandler: PlayerHandler? = null
    /**
     * Kept after release; setEditType sends this same instance to the handler again.
     */
    private var playerMessageSender: PlayerMessageSender? = null
    private var playerThread: PlayerThread? = null

    companion object {
        const val TAG = "PlayerManagerImpl"
    }

    @Throws(PlayerManagerException::class)
    override fun prepare(
        playerMessageConsumer: PlayerMessageConsumer,
        maskRendererFactory: IMaskRendererFactory,
        drawObjects: Boolean,
        size: Size,
        playbackErrorListener: PlaybackErrorListener
    ) {
        // Any Throwable from setup, such as thread start or handler creation, is rethrown wrapped
        // in PlayerManagerException.
        try {
            playerMessageSender = PlayerMessageHandler(playerMessageConsumer)
            playerThread = PlayerThread(
                    maskRendererFactory,
                    size,
                    playerWrapper,
                    drawObjects,
                    playbackErrorListener
            )
            // The handler only exists once the thread has started, so the sender can't be
            // registered any earlier than this.
            playerHandler = playerThread?.startAndGetHandler()
            // Registers the sender with edit type 0; setEditType later sends the same sender with
            // a different type.
            playerHandler?.sendUIHandler(playerMessageSender, 0)
        } catch (ex: Throwable) {
            throw PlayerManagerException(ex)
        }
    }

    override fun setScaleType(scaleType: PlayerScaleType) {
        playerHandler?.sendScaleType(scaleType)
    }

    override fun removeMusicEffectById(musicEffectId: ParcelUuid) {
        playerHandler?.removeMusicEffectById(musicEffectId)
    }

    override fun setSurfaceHolder(surfaceHolder: SurfaceHolder) {
        playerThread?.setSurfaceHolder(surfaceHolder)
    }

    override fun setVideoRanges(videoRanges: List<VideoRecordRange>) {
        playerHandler?.sendVideoRanges(videoRanges)
    }

    override fun setMusicEffects(effects: List<MusicEffect>) {
        playerHandler?.setMusicEffects(effects)
    }

    override fun putMusicEffect(musicEffect: MusicEffect) {
        playerHandler?.putMusicEffect(musicEffect)
    }

    override fun sendMusicEffectVolume(musicEffectId: ParcelUuid, volumeMusic: Float) {
        playerHandler?.sendSetMusicEffectVolume(musicEffectId, volumeMusic)
    }

    override fun sendVideoVolume(volumeVideo: Float) {
        playerHandler?.sendSetVideoVolume(volumeVideo)
    }

    override fun setEditType(editType: Int) {
        // Edit type changes travel through the same call that prepare uses, so this sends null if
        // prepare never ran.
        playerHandler?.sendUIHandler(playerMessageSender, editType)
    }

    override fun clearSurfaceHolder(surfaceHolder: SurfaceHolder) {
        playerThread?.clearSurfaceHolder(surfaceHolder)
    }

    override fun putTypedEffects(effects: List<TypedTimedEffect<*>>) {
        playerHandler?.putTypedEffects(effects)
    }

    override fun clearEffects() {
        playerHandler?.sendClearVisualEffect()
    }

    override fun putTypedEffect(drawType: Int, effect: TypedTimedEffect<*>) {
        // drawType codes: 0 is colour, 1 and 2 are visual, 3 is time and 4 is mask; any other
        // value is ignored.
        when (drawType) {
            0 -> playerHandler?.putColorEffect(effect)

            1 -> playerHandler?.putVisualEffect(effect)

            4 -> playerHandler?.putMaskEffect(effect)

            3 -> playerHandler?.putTimeEffect(effect)

            2 -> playerHandler?.putVisualEffect(effect)
        }
    }

    override fun putEffectDrawable(drawType: Int, effectDrawable: IEffectDrawable) {
        // Same codes as putTypedEffect, except that 2 routes to the object drawable here; unknown
        // codes do nothing.
        when (drawType) {
            0 -> playerHandler?.putColorDrawable(effectDrawable)

            1 -> playerHandler?.putVisualDrawable(effectDrawable)

            4 -> playerHandler?.putMaskDrawable(effectDrawable)

            3 -> playerHandler?.putTimeDrawable(effectDrawable)

            2 -> playerHandler?.putObjectDrawable(effectDrawable)
        }
    }

    override fun stopMaskEffect() {
        playerHandler?.stopMaskEffect()
    }

    override fun stopVisualEffect() {
        playerHandler?.stopVisualEffect()
    }

    override fun stopTimeEffect() {
        playerHandler?.stopTimeEffect()
    }

    override fun playVideo(isRepeat: Boolean) {
        playerHandler?.sendPlay(isRepeat)
    }

    override fun pauseVideo() {
        playerHandler?.sendPause()
    }

    override fun restartVideo() {
        // The seek to 0 is sent before play, and play uses repeat mode whatever the earlier
        // playVideo call asked for.
        playerHandler?.sendSeekTo(0, false)
        playerHandler?.sendPlay(true)
    }

    override fun seekTo(totalPosition: Int, fromUser: Boolean, pauseVideo: Boolean) {
        // The pause is queued before the seek, so the player is already paused when it seeks.
        if (pauseVideo) {
            playerHandler?.sendPause()
        }
        playerHandler?.sendSeekTo(totalPosition, fromUser)
    }

    override fun setSeekStrategy(strategy: PlayerSeekStrategy) {
        playerHandler?.sendSetSeekStrategy(strategy)
    }

    override fun requestPosition() {
        playerHandler?.sendGetPosition()
    }

    override fun requestDurationAndSeekTo(position: Int) {
        // The seek is queued before the duration request, so the handler gets them in that order.
        playerHandler?.sendSeekTo(position, false)
        playerHandler?.sendGetDuration()
    }

    override fun getViewPortSize(): GlViewPortSize? {
        // Read straight from the thread object, not by message; null before prepare or after
        // release.
        return playerThread?.viewPort
    }

    override fun pauseAndSeekTo(position: Int) {
        // Sends the same pause-then-seek pair as seekTo with pauseVideo true and fromUser false.
        playerHandler?.sendPause()
        playerHandler?.sendSeekTo(position, false)
    }

    override fun removeLutEffect() {
        playerHandler?.removeLutEffect()
    }

    override fun removeEffectByUuid(type: Int, uuid: UUID, notifyWhenDone: Boolean) {
        playerHandler?.removeEffectByUuid(type, uuid, notifyWhenDone)
    }

    override fun clearMusicEffects() {
        playerHandler?.sendClearMusicEffects()
    }

    override fun muteAudio(mute: Boolean) {
        playerHandler?.sendMuteAudio(mute)
    }

    override fun release() {
        // Shutdown is sent before the references are dropped; after this, every handler and thread
        // call is a no-op.
        playerHandler?.sendShutdown()
        playerHandler = null
        playerThread = null
    }
}
