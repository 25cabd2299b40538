/*
 * Queues player commands from any calling thread onto this handler's message queue and runs them
 * one at a time by calling the matching method on VideoEditorPlayerThread. Each send or set method
 * packs its arguments into a Message, either in obj as a boxed object or in arg1 and arg2 as ints.
 * handleMessage unpacks those fields with casts that must match the sender, so a send method and
 * its branch have to change together. Messages are handled in the order they were sent, except
 * where removeMessages drops a pending draw or seek.
 */
package com.fenriro.sdk.playback

import android.os.Message
import android.os.ParcelUuid
import android.view.Surface
import com.fenriro.sdk.core.threads.WeakHandler
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.ve.player.MusicEffect
import com.fenriro.sdk.ve.player.PlayerScaleType
import com.fenriro.sdk.ve.player.PlayerSeekStrategy
import com.fenriro.sdk.ve.player.VideoEditorPlayer

/**
 * The render thread goes to WeakHandler and is read back through the thread property in
 * handleMessage.
 */
class VideoEditorPlayerHandler(renderThread: VideoEditorPlayerThread) :
    WeakHandler<VideoEditorPlayerThread>(renderThread) {

    fun sendSurfaceCreated(surface: Surface) {
        sendMessage(obtainMessage(MSG_SURFACE_CREATED, surface))
    }

    /**
     * Any pending draw is removed first, so no frame is drawn at the old size. The resize is then
     * queued, followed by two draw requests that run after it in that order.
     */
    fun sendSurfaceChanged(width: Int, height: Int) {
        removeMessages(MSG_DRAW_FRAME)
        sendMessage(obtainMessage(MSG_SURFACE_CHANGED, width, height))
        sendMessage(obtainMessage(MSG_DRAW_FRAME))
        sendMessage(obtainMessage(MSG_DRAW_FRAME))
    }

    fun sendSurfaceDestroyed() {
        sendMessage(obtainMessage(MSG_SURFACE_DESTROYED))
    }

    /**
     * Only the latest seek survives. If 100, 200 and 300 are sent before any of them runs, only
     * handleSeekTo(300) is called. The position travels boxed in obj.
     */
    fun sendSeekTo(totalPosition: Int) {
        removeMessages(MSG_SEEK_TO)
        sendMessage(obtainMessage(MSG_SEEK_TO, totalPosition))
    }

    /**
     * A null strategy is queued, but handleMessage makes no call for it.
     */
    fun sendSetSeekStrategy(strategy: PlayerSeekStrategy?) {
        sendMessage(obtainMessage(MSG_SET_SEEK_STRATEGY, strategy))
    }

    /**
     * Every pending message and runnable is dropped. Release is then queued ahead of shutdown, so
     * resources are freed before the thread stops. Anything sent after this is queued behind both.
     */
    fun sendShutdown() {
        removeCallbacksAndMessages(null)
        sendMessage(obtainMessage(MSG_RELEASE_RESOURCES))
        sendMessage(obtainMessage(MSG_SHUTDOWN_THREAD))
    }

    /**
     * Repeated requests collapse into a single pending draw.
     */
    fun sendDrawFrame() {
        removeMessages(MSG_DRAW_FRAME)
        sendMessage(obtainMessage(MSG_DRAW_FRAME))
    }

    fun sendVideoRanges(ranges: List<VideoRecordRange>) {
        sendMessage(obtainMessage(MSG_VIDEO_RANGES, ranges))
    }

    /**
     * The flag travels in arg1 through getIntForBoolean and is read back with getBooleanFromInt.
     */
    fun sendPlay(repeat: Boolean) {
        sendMessage(obtainMessage(MSG_PLAY, getIntForBoolean(repeat), 0))
    }

    fun sendPause() {
        sendMessage(obtainMessage(MSG_PAUSE))
    }

    fun setupCallback(callback: VideoEditorPlayer.Callback?) {
        sendMessage(obtainMessage(MSG_SETUP_CALLBACK, callback))
    }

    fun sendSetVideoVolume(videoVolume: Float) {
        sendMessage(obtainMessage(MSG_SET_VIDEO_VOLUME, videoVolume))
    }

    fun sendMuteAudio(mute: Boolean) {
        sendMessage(obtainMessage(MSG_MUTE_AUDIO, mute))
    }

    fun sendScaleType(scaleType: PlayerScaleType) {
        sendMessage(obtainMessage(MSG_SET_SCALE_TYPE, scaleType))
    }

    fun setMusicEffects(musicEffects: List<MusicEffect>) {
        sendMessage(obtainMessage(MSG_SET_MUSIC_EFFECTS, musicEffects))
    }

    fun sendClearMusicEffects() {
        sendMessage(obtainMessage(MSG_CLEAR_MUSIC_EFFECTS))
    }

    fun putMusicEffect(musicEffect: MusicEffect) {
        sendMessage(obtainMessage(MSG_PUT_MUSIC_EFFECT, musicEffect))
    }

    fun removeMusicEffect(effectId: ParcelUuid) {
        sendMessage(obtainMessage(MSG_REMOVE_MUSIC_EFFECT, effectId))
    }

    /**
     * Truncation limits the volume to steps of 1/10000. For example, 0.75f becomes 7500 and then
     * 0.75f again, while 0.12345f becomes 1234 and then 0.1234f.
     */
    fun sendSetMusicEffectVolume(musicEffectId: ParcelUuid, volumeMusic: Float) {
        // The volume travels in arg1, scaled by 10000 to fit an int
        sendMessage(
            obtainMessage(
                MSG_SET_MUSIC_EFFECT_VOLUME,
                (volumeMusic * 10000f).toInt(),
                0,
                musicEffectId
            )
        )
    }

    fun sendSetEffects(effects: List<TypedTimedEffect<*>>) {
        sendMessage(obtainMessage(MSG_SET_EFFECTS, effects))
    }

    fun sendClearEffects() {
        sendMessage(obtainMessage(MSG_CLEAR_VISUAL_EFFECTS))
    }

    fun sendEnableSpeedEffects(enable: Boolean) {
        sendMessage(obtainMessage(MSG_ENABLE_SPEED_EFFECTS, enable))
    }

    fun sendEnableObjectEffects(enable: Boolean) {
        sendMessage(obtainMessage(MSG_ENABLE_OBJECT_EFFECTS, enable))
    }

    /**
     * The position is neither read nor returned here; the thread's handleGetPosition decides what
     * happens with it.
     */
    fun sendGetPosition() {
        sendMessage(obtainMessage(MSG_GET_POSITION))
    }

    fun sendTakeScreenshot() {
        sendMessage(obtainMessage(MSG_TAKE_SCREENSHOT))
    }

    /**
     * When thread yields null, the message is dropped without any call. Every cast below depends
     * on the type its send method put in obj.
     */
    override fun handleMessage(msg: Message) {
        val vepThread = thread ?: return
        when (msg.what) {
            MSG_SHUTDOWN_THREAD -> vepThread.shutdown()
            MSG_RELEASE_RESOURCES -> vepThread.release()
            MSG_DRAW_FRAME -> vepThread.handleDrawFrame()
            MSG_SURFACE_CREATED -> vepThread.handleSurfaceCreated(msg.obj as Surface)
            MSG_SURFACE_CHANGED -> vepThread.handleSurfaceChanged(msg.arg1, msg.arg2)
            MSG_SURFACE_DESTROYED -> vepThread.handleSurfaceDestroyed()
            // The cast to List is unchecked, so wrong element types surface only when the elements
            // are used.
            MSG_VIDEO_RANGES -> vepThread.handleVideoRanges(msg.obj as List<VideoRecordRange>)
            MSG_PLAY -> vepThread.handlePlay(getBooleanFromInt(msg.arg1))
            MSG_PAUSE -> vepThread.handlePause()
            // The cast unboxes the Int stored by sendSeekTo. A different boxed type would throw
            // ClassCastException here.
            MSG_SEEK_TO -> vepThread.handleSeekTo(msg.obj as Int)
            MSG_SETUP_CALLBACK -> vepThread.setupCallback(msg.obj as VideoEditorPlayer.Callback?)
            MSG_SET_VIDEO_VOLUME -> vepThread.handleVideoVolume(msg.obj as Float)
            MSG_MUTE_AUDIO -> vepThread.handleMuteAudio(msg.obj as Boolean)
            MSG_SET_MUSIC_EFFECTS -> vepThread.handleSetMusicEffects(msg.obj as List<MusicEffect>)
            MSG_CLEAR_MUSIC_EFFECTS -> vepThread.handleClearMusicEffects()
            MSG_PUT_MUSIC_EFFECT -> vepThread.handlePutMusicEffect(msg.obj as MusicEffect)
            MSG_REMOVE_MUSIC_EFFECT -> vepThread.handleRemoveMusicEffect(msg.obj as ParcelUuid)
            // This reverses the scaling in sendSetMusicEffectVolume: for example, arg1 7500
            // becomes 0.75f.
            MSG_SET_MUSIC_EFFECT_VOLUME ->
                vepThread.handleMusicEffectVolume(
                    msg.obj as ParcelUuid,
                    msg.arg1 / 10000f
                )
            // The let skips the call when the strategy is null.
            MSG_SET_SEEK_STRATEGY ->
                (msg.obj as PlayerSeekStrategy?)?.let { vepThread.handleSetSeekStrategy(it) }
            MSG_SET_SCALE_TYPE -> vepThread.handleScaleType(msg.obj as PlayerScaleType)
            MSG_SET_EFFECTS -> vepThread.handleSetEffects(msg.obj as List<TypedTimedEffect<*>>)
            MSG_CLEAR_VISUAL_EFFECTS -> vepThread.clearVisualEffects()
            MSG_GET_POSITION -> vepThread.handleGetPosition()
            MSG_ENABLE_SPEED_EFFECTS -> vepThread.handleEnableSpeedEffects(msg.obj as Boolean)
            MSG_ENABLE_OBJECT_EFFECTS -> vepThread.handleEnableObjectEffects(msg.obj as Boolean)
            // Any other code reaches the else branch, which throws on this handler's thread.
            MSG_TAKE_SCREENSHOT -> vepThread.handleTakeScreenshot()
            else -> throw RuntimeException("Unknown message " + msg.what)
        }
    }

    /**
     * The codes are grouped by area: 0–5 for lifecycle and surface, 10–19 for playback, 30–33 for
     * visual effects, 50–54 for music and 60 for screenshots. Each must stay unique, because
     * handleMessage matches on the value alone.
     */
    companion object {
        private const val MSG_SHUTDOWN_THREAD = 0
        private const val MSG_RELEASE_RESOURCES = 1
        private const val MSG_SURFACE_CREATED = 2
        private const val MSG_SURFACE_CHANGED = 3
        private const val MSG_SURFACE_DESTROYED = 4
        private const val MSG_DRAW_FRAME = 5
        private const val MSG_SETUP_CALLBACK = 10
        private const val MSG_VIDEO_RANGES = 11
        private const val MSG_PLAY = 12
        private const val MSG_PAUSE = 13
        private const val MSG_SEEK_TO = 14
        private const val MSG_SET_VIDEO_VOLUME = 15
        private const val MSG_SET_SEEK_STRATEGY = 16
        private const val MSG_MUTE_AUDIO = 17
        private const val MSG_SET_SCALE_TYPE = 18
        private const val MSG_GET_POSITION = 19

        private const val MSG_SET_EFFECTS = 30
        private const val MSG_CLEAR_VISUAL_EFFECTS = 31
        private const val MSG_ENABLE_SPEED_EFFECTS = 32
        private const val MSG_ENABLE_OBJECT_EFFECTS = 33

        private const val MSG_SET_MUSIC_EFFECTS = 50
        private const val MSG_CLEAR_MUSIC_EFFECTS = 51
        private const val MSG_PUT_MUSIC_EFFECT = 52
        private const val MSG_REMOVE_MUSIC_EFFECT = 53
        private const val MSG_SET_MUSIC_EFFECT_VOLUME = 54

        private const val MSG_TAKE_SCREENSHOT = 60
    }

}
