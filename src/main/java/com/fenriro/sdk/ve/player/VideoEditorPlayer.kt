package com.fenriro.sdk.ve.player

import android.graphics.Bitmap
import android.util.Size
import android.view.SurfaceHolder
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.TypedTimedEffect

/**
 * Player contract. Positions are in milliseconds as Int, and results such as screenshots and
 * errors arrive asynchronously through Callback. Callback methods have empty default bodies, so a
 * listener overrides only the events it needs. prepare reports failure by returning false rather
 * than throwing. After release the player's resources are gone, so setup calls have to be made
 * again.
 */
interface VideoEditorPlayer {

    /**
     * Listener for events related to the player behavior.
     */
    interface Callback {
        /**
         * Called when the video playback position changes.
         * @param positionMs - time in ms to which video moved.
         */
        fun onVideoPositionChanged(positionMs: Int) {}

        /**
         * Called when player playback has failed with an error
         */
        fun onVideoPlaybackError(error: PlaybackError) {}

        /**
         * Called when the screenshot is taken by the video editor player
         */
        fun onScreenshotTaken(bmp: Bitmap) {}
    }

    /**
     * Sets callback
     *
     * @param callback:Callback interface listener for
     * events related to the player behavior.
     */
    fun setCallback(callback: Callback)

    /**
     * Sets output surface into which the video content should be rendered.
     *
     * @param surfaceHolder:SurfaceHolder
     */
    fun setSurfaceHolder(surfaceHolder: SurfaceHolder)

    /**
     * Removes a callback for the SurfaceHolder that provides surface.
     *
     * @param surfaceHolder:SurfaceHolder owner of surface previously set via [setSurfaceHolder].
     */
    fun clearSurfaceHolder(surfaceHolder: SurfaceHolder)

    /**
     * Prepares ve video editor player for work.
     *
     * @param size:Size size of the surface where video will be rendered - view size for example.
     *
     * @return whether the player is prepared successfully.
     */
    fun prepare(size: Size): Boolean

    /**
     * Starts the video content reading.
     */
    fun play(isRepeat: Boolean)

    /**
     * Stops the video content reading.
     */
    fun pause()

    /**
     * Mutes or unmutes sounds.
     *
     * @param mute:Boolean
     */
    fun muteAudio(mute: Boolean)

    /**
     * Changes the volume.
     *
     * @param volume:Float volume level
     */
    fun setVolume(volume: Float)

    /**
     * Changes the playing position.
     *
     * @param positionMs:Int in milliseconds
     */
    fun seekTo(positionMs: Int)

    /**
     * Releases all related resources in ve video editor player.
     */
    fun release()

    /**
     * Restart video if it is completed
     */
    fun restartVideo()

    /**
     * Tells whether the player is currently reading video content, which play starts and pause
     * stops.
     */
    fun isPlaying(): Boolean

    /**
     * Sets video effects for the ve video editor player.
     *
     * @param effects:List<TypedTimedEffect<*>> video effects list.
     */
    fun setEffects(effects: List<TypedTimedEffect<*>>)

    /**
     * Sets picture scale type that should be used while displaying videos.
     * It handles how the decoded picture should be resized and positioned to fit into ve video editor.
     *
     * @param scaleType:PlayerScaleType scale type to apply.
     */
    fun setScaleType(scaleType: PlayerScaleType)

    /**
     * Sets ranges of one concatenated video.
     *
     * @param videoRanges:List<VideoRecordRange> video ranges list
     */
    fun setVideoRanges(videoRanges: List<VideoRecordRange>)

    /**
     * Removes all effects from video editor.
     */
    fun clearEffects()

    /**
     * Sets music track effects for the ve video editor player.
     *
     * @param effects:List<MusicEffect> music effects list.
     */
    fun setMusicEffects(effects: List<MusicEffect>)

    /**
     * Sets seek strategy while searching in the video.
     *
     * @param strategy:PlayerSeekStrategy one of available types of VE player seeking.
     */
    fun setSeekStrategy(strategy: PlayerSeekStrategy)

    /**
     * Removes all music track effects from video editor.
     */
    fun clearMusicEffects()

    /**
     * Takes a screenshot; the result is delivered via [Callback.onScreenshotTaken].
     */
    fun takeScreenshot()

    /**
     * Enables or disables object effects.
     *
     * @param enable: enable/disable switch
     */
    fun enableObjectEffects(enable: Boolean)

    /**
     * Enables or disables speed effects, working like enableObjectEffects for that kind of effect.
     */
    fun enableSpeedEffects(enable: Boolean)
}
