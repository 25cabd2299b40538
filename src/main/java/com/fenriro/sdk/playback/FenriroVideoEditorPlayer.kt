/*
 * Adapts the VideoEditorPlayer interface to a VideoEditorPlayerThread and the handler that thread
 * returns, so most commands become messages posted to that thread. prepare must run first: until
 * it succeeds both fields stay null and every other call is silently ignored through the safe
 * calls. Surface holder changes and isPlaying go straight to the thread object, while all other
 * commands go through the handler. release posts a shutdown and drops both references, so prepare
 * is needed again before the player responds.
 */
package com.fenriro.sdk.playback

import android.content.Context
import android.util.Log
import android.util.Size
import android.view.SurfaceHolder

import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.player.MusicEffect
import com.fenriro.sdk.ve.player.PlayerScaleType
import com.fenriro.sdk.ve.player.PlayerSeekStrategy
import com.fenriro.sdk.ve.player.PlayerWrapper
import com.fenriro.sdk.ve.player.VideoEditorPlayer
import com.fenriro.sdk.ve.render.IMaskRendererFactory

/**
 * Implementation of VideoEditorPlayer interface. Forwards playback commands to a dedicated
 * player thread through its handler.
 *
 * @param videoPlayer Player instance that manages video playback.
 * @param maskRendererFactory Factory passed to the player thread for rendering effects.
 * @param durationHelper Helper passed to the player thread.
 */
class FenriroVideoEditorPlayer(
    private val videoPlayer: PlayerWrapper,
    private val maskRendererFactory: IMaskRendererFactory,
    private val durationHelper: DurationHelper,
    private val context: Context,
) : VideoEditorPlayer {

    /**
     * Set in prepare and cleared in release; null means the player is not prepared.
     */
    private var playerThread: VideoEditorPlayerThread? = null
    private var playerHandler: VideoEditorPlayerHandler? = null

    /**
     * A new thread is built for the given size on each call; any Throwable raised while building
     * or starting it is logged and turned into a false result instead of being propagated.
     */
    override fun prepare(size: Size): Boolean {
        return try {
            playerThread = VideoEditorPlayerThread(
                maskRendererFactory,
                videoPlayer,
                durationHelper,
                context,
                size,
            )
            // The handler returned here is what every send call below posts to.
            playerHandler = playerThread?.startAndGetHandler()
            true
        } catch (t: Throwable) {
            Log.w(TAG, "Error during VideoEditorPlayer initialization", t)
            false
        }
    }

    override fun setCallback(callback: VideoEditorPlayer.Callback) {
        playerHandler?.setupCallback(callback)
    }

    override fun setSurfaceHolder(surfaceHolder: SurfaceHolder) {
        playerThread?.setSurfaceHolder(surfaceHolder)
    }

    override fun clearSurfaceHolder(surfaceHolder: SurfaceHolder) {
        playerThread?.clearSurfaceHolder(surfaceHolder)
    }

    override fun setVideoRanges(videoRanges: List<VideoRecordRange>) {
        playerHandler?.sendVideoRanges(videoRanges)
    }

    override fun play(isRepeat: Boolean) {
        playerHandler?.sendPlay(isRepeat)
    }

    override fun pause() {
        playerHandler?.sendPause()
    }

    /**
     * Reads state from the thread object directly, so it returns false before prepare and after
     * release.
     */
    override fun isPlaying(): Boolean = playerThread?.isPlaying() ?: false

    override fun restartVideo() {
        // Both steps run only when a handler exists: a seek to 0 is sent first, then a play with
        // repeat enabled, both through the same handler.
        playerHandler?.let {
            seekTo(0)
            it.sendPlay(true)
        }
    }

    override fun setVolume(volume: Float) {
        playerHandler?.sendSetVideoVolume(volume)
    }

    override fun seekTo(positionMs: Int) {
        playerHandler?.sendSeekTo(positionMs)
    }

    override fun setSeekStrategy(strategy: PlayerSeekStrategy) {
        playerHandler?.sendSetSeekStrategy(strategy)
    }

    override fun setScaleType(scaleType: PlayerScaleType) {
        playerHandler?.sendScaleType(scaleType)
    }

    override fun muteAudio(mute: Boolean) {
        playerHandler?.sendMuteAudio(mute)
    }

    override fun setMusicEffects(effects: List<MusicEffect>) {
        playerHandler?.setMusicEffects(effects)
    }

    override fun clearMusicEffects() {
        playerHandler?.sendClearMusicEffects()
    }

    override fun setEffects(effects: List<TypedTimedEffect<*>>) {
        playerHandler?.sendSetEffects(effects)
    }

    override fun enableSpeedEffects(enable: Boolean) {
        playerHandler?.sendEnableSpeedEffects(enable)
    }

    override fun clearEffects() {
        playerHandler?.sendClearEffects()
    }

    override fun enableObjectEffects(enable: Boolean) {
        playerHandler?.sendEnableObjectEffects(enable)
    }

    /**
     * The shutdown message is posted before the references are dropped; after this every command
     * is a no-op and isPlaying returns false until prepare is called again.
     */
    override fun release() {
        playerHandler?.sendShutdown()
        playerHandler = null
        playerThread = null
    }

    override fun takeScreenshot() {
        playerHandler?.sendTakeScreenshot()
    }

    companion object {
        const val TAG = "FenriroVideoEditorPlayer"
    }
}
