/*
 * Runs video playback and effect rendering on its own GL thread, driven by messages to its
 * handler. preRunInit must run first: it makes an EGL context current, wraps an external texture
 * in a SurfaceTexture and Surface that the player decodes into, and builds the effects drawer.
 * Each decoded frame posts a draw message, and drawFrame then latches the texture, reports the
 * position, adjusts player speed from the speed effects and draws the visual effects to the window
 * surface or a framebuffer. The handle* methods, setEffects and the play controls change the
 * shared state (speed effects, playerSpeed, ranges and callback) or forward commands to the player
 * wrapper.
 */
package com.fenriro.sdk.playback

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.os.Build
import android.os.ParcelUuid
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import androidx.lifecycle.LifecycleObserver
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.EglCore
import com.fenriro.sdk.core.gl.GLReleasable
import com.fenriro.sdk.core.gl.GlViewPortSize
import com.fenriro.sdk.core.gl.OffscreenSurface
import com.fenriro.sdk.core.gl.RenderBuffer
import com.fenriro.sdk.core.params.ConsistencyMode
import com.fenriro.sdk.effects.ve.VideoEditorEffectsHelper
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.BitmapWatermarkBuilder
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.ExpiredTokenWatermarkProvider
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.effects.WatermarkAlignment
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.ext.withWatermark
import com.fenriro.sdk.ve.player.MusicEffect
import com.fenriro.sdk.ve.player.PlaybackError
import com.fenriro.sdk.ve.player.PlaybackErrorListener
import com.fenriro.sdk.ve.player.PlayerScaleType
import com.fenriro.sdk.ve.player.PlayerSeekStrategy
import com.fenriro.sdk.ve.player.PlayerWrapper
import com.fenriro.sdk.ve.player.RenderPlayer
import com.fenriro.sdk.ve.player.VideoEditorPlayer
import com.fenriro.sdk.ve.render.GLEffectsDrawer
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs

/**
 * Video player thread render logic.
 * Render chain contains:
 * 1. player
 * 2. GLEffectsDrawer
 * 3. Frame
 * 4. EGL Surface
 *
 * It runs in its own thread
 */
class VideoEditorPlayerThread(
    private val maskFactory: IMaskRendererFactory,
    private val playerWrapper: PlayerWrapper,
    private val durationHelper: DurationHelper,
    private val context: Context,
    videoSize: Size
) : PlayerBaseWorkThread<VideoEditorPlayerHandler>(TAG, videoSize), LifecycleObserver, GLReleasable,
    RenderPlayer {

    /**
     * Set by setupCallback and cleared in release. It receives playback errors, position changes
     * and screenshots; while it is null, all of these are dropped.
     */
    private var videoEditorPlayerCallback: VideoEditorPlayer.Callback? = null
    /**
     * Replaced wholesale by each setEffects call and scanned by applySpeed on every drawn frame.
     */
    private val speedEffects = mutableListOf<SpeedTimedEffect>()
    /**
     * Last ranges given to handleVideoRanges; kept even when the player could not be started
     * because no surface existed.
     */
    private var videoRanges: List<VideoRecordRange> = emptyList()

    // current player speed; a negative value disables applying speed effects
    private var playerSpeed = 1f
    /**
     * One listener is shared by the player wrapper and the effects drawer, so both kinds of
     * failure reach the same callback.
     */
    private val errorListener = object : PlaybackErrorListener {
        override fun onError(e: PlaybackError) {
            videoEditorPlayerCallback?.onVideoPlaybackError(e)
        }
    }

    init {
        // Redraws without calling updateTexImage, so the last latched frame is drawn again at the
        // player's current position and the window surface is swapped.
        playerWrapper.setNeedExtraPositionUpdate {
            processUpdatedPosition(
                GLES20.GL_NONE, false, true, screenViewPort
            )
        }
        playerWrapper.setDrawSize(videoSize)
        playerWrapper.setErrorListener(errorListener)
    }

    override fun preRunInit() {
        Log.d(TAG, "preRunInit, optimal video size = $videoSize")
        eglCore = EglCore(null, 2)
        // A 32x32 offscreen surface lets the context be made current before any window surface
        // exists, which the GL setup below needs.
        offscreenSurface = OffscreenSurface(eglCore, 32, 32)
        offscreenSurface?.makeCurrent()
        // prepare GL state
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glDisable(GLES20.GL_BLEND)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        BnBGLUtils.setupBlend()
        BnBGLUtils.checkGlErrorNoException("prepareGl")

        // prepare video surface
        textureID = BnBGLUtils.createExternalTextureObject()
        // The buffer size matches videoSize. The frame listener only posts a draw message, so the
        // actual drawing happens on this thread's handler.
        surfaceTexture = SurfaceTexture(textureID).apply {
            setDefaultBufferSize(videoSize.width, videoSize.height)
            setOnFrameAvailableListener { mHandler.sendDrawFrame() }
            videoSurface = Surface(this)
        }

        // The drawer works at the full video size and synchronously.
        glEffectsDrawer =
            GLEffectsDrawer.getEffectsDrawer(
                maskFactory, ConsistencyMode.SYNCHRONOUS, durationHelper, null,
                videoSize.width, videoSize.height,
                true
            ).apply {
                setErrorListener(errorListener)
            }

        // The player gets the decode surface only after the SurfaceTexture above has been created.
        videoSurface?.let { playerWrapper.init(it) }
    }

    /**
     * The callback is cleared before the player is released, so nothing is reported to the client
     * during teardown.
     */
    override fun release() {
        videoEditorPlayerCallback = null
        playerWrapper.release()
        super.release()
    }

    /**
     * The player and base resources are released while the EGL core still exists; only then is the
     * context detached and destroyed.
     */
    override fun postRunClear() {
        Log.d(TAG, "postRunClear")
        release()
        eglCore?.apply {
            makeNothingCurrent()
            release()
        }
        eglCore = null
    }


    fun setSurfaceHolder(holder: SurfaceHolder) {
        holder.addCallback(surfaceHolderCallback)
    }

    fun clearSurfaceHolder(holder: SurfaceHolder) {
        holder.removeCallback(surfaceHolderCallback)
    }

    fun isPlaying(): Boolean = playerWrapper.isPlaying()

    /**
     * Override methods
     */
    override fun constructHandler(): VideoEditorPlayerHandler = VideoEditorPlayerHandler(this)

    /**
     * Draws to the screen target and swaps the window surface.
     */
    override fun handleDrawFrame() {
        drawFrame(GLES20.GL_NONE, false, true, screenViewPort)
    }

    /**
     * Services methods
     */
    override fun getCurrentPos(): TimeBundle? = playerWrapper.getCurrentTimeBundle()

    override fun rewind() {
        playerWrapper.rewind()
    }

    override fun play(repeat: Boolean) {
        handlePlay(repeat)
    }

    override fun pause() {
        handlePause()
    }

    /**
     * Effects of type 1 or 3 are kept only when their drawable class is among the license-allowed
     * supportedEffects, and all other types pass. With an expired token a centered watermark is
     * added. The speed list and the drawer's visual stack are then replaced, and a redraw is
     * posted so the change shows even while paused.
     */
    override fun setEffects(effects: Effects) {
        var effects = effects.filter {
            val effect = this
            if (effect.drawable.type == 1 ||
                effect.drawable.type == 3
            ) {
                supportedEffects.contains(effect.drawable::class.java)
            } else {
                true
            }
        }
        if (EditorLicenseManager.isTokenExpired()) {
            effects = effects.withWatermark(
                watermarkBuilder = BitmapWatermarkBuilder(ExpiredTokenWatermarkProvider(context)),
                alignment = WatermarkAlignment.CENTER
            )
        }
        speedEffects.clear()
        speedEffects.addAll(effects.speedStack)
        glEffectsDrawer?.setEffects(effects.visualStack)
        mHandler.sendDrawFrame()
    }

    override fun getViewPort() = screenViewPort

    fun setupCallback(callback: VideoEditorPlayer.Callback?) {
        videoEditorPlayerCallback = callback
    }

    /**
     * If no video surface exists yet, startPlayerWithRanges only logs a warning, and the ranges
     * stay stored here.
     */
    fun handleVideoRanges(ranges: List<VideoRecordRange>) {
        videoRanges = ranges

        startPlayerWithRanges(videoSurface, videoRanges)
    }

    /**
     * The timeline-wide position is split into a window index and an offset inside that window;
     * the total is passed along as well.
     */
    fun handleSeekTo(position: Int) {
        val (windowIndex, windowPosition) = durationHelper.getWindowPositionFromTotalPosition(
            position
        )

        playerWrapper.seekTo(windowIndex, windowPosition, position)
    }

    fun handleSetSeekStrategy(strategy: PlayerSeekStrategy) {
        playerWrapper.setSeekStrategy(strategy)
    }

    fun handlePlay(repeat: Boolean) {
        Log.d(TAG, "handlePlay repeat = $repeat")

        // Playing from the end restarts from the beginning. For example, with totalDuration 10000
        // and a current total position of 10000, the player is rewound before play.
        getCurrentPos()?.let {
            if (durationHelper.getTotalPositionFromWindowPosition(it.window, it.time) >= durationHelper.totalDuration) {
                playerWrapper.rewind()
            }
        }

        playerWrapper.play(repeat)
    }

    fun handlePause() {
        Log.d(TAG, "handlePause")
        playerWrapper.pause()
    }

    fun handleMuteAudio(mute: Boolean) {
        if (mute) {
            playerWrapper.muteAudio()
        } else {
            playerWrapper.unmuteAudio()
        }
    }

    /**
     * The new scale type takes effect through a recomputed viewport.
     */
    fun handleScaleType(scaleType: PlayerScaleType) {
        this.scaleType = scaleType
        updateViewPort()
    }

    /**
     * Reports the current position to the player wrapper and the callback without drawing
     * anything.
     */
    fun handleGetPosition() {
        processPlayerPosition()
    }

    fun handleMusicEffectVolume(musicEffectId: ParcelUuid, volumeMusic: Float) {
        playerWrapper.setMusicEffectVolume(musicEffectId, volumeMusic)
    }

    fun handleVideoVolume(volumeVideo: Float) {
        playerWrapper.setVideoVolume(volumeVideo)
    }

    fun handleClearMusicEffects() {
        playerWrapper.clearMusicEffects()
    }

    fun handlePutMusicEffect(musicEffect: MusicEffect) {
        playerWrapper.putMusicEffect(musicEffect)
    }

    fun handleRemoveMusicEffect(musicEffectId: ParcelUuid) {
        playerWrapper.removeMusicEffect(musicEffectId)
    }

    fun handleSetMusicEffects(musicEffects: List<MusicEffect>) {
        playerWrapper.setMusicEffects(musicEffects)
    }

    /**
     * Private methods
     */
    private fun processUpdatedPosition(
        renderTarget: Int = GLES20.GL_NONE,
        swapResult: Boolean,
        isSurfaceSwapResult: Boolean,
        viewPort: GlViewPortSize
    ) {
        // The position is always reported; drawing happens only when a time bundle exists and a
        // window surface is attached.
        val tb = processPlayerPosition()
        if (tb != null && windowSurface != null) {
            applySpeed(tb)
            // Effects are timed in seconds, converted with milli2sec from the millisecond position
            // of the bundle.
            val timeSec = CoreTimeUtils.milli2sec(durationHelper.getPositionMsFromTimeBundle(tb).toLong())
            glEffectsDrawer?.drawExternalTexture(
                timeSec.toFloat(),
                textureID,
                tb,
                viewPort,
                playerWrapper.getDecodeParams(),
                renderTarget,
                swapResult
            )
            // Screenshots pass false here, so the framebuffer is read back without presenting
            // anything.
            if (isSurfaceSwapResult) {
                windowSurface?.swapBuffers()
            }
        }
    }

    // detect and update player speed based on current video frame time stamp
    private fun applySpeed(timeBundle: TimeBundle) {
        // A negative speed means speed effects are off (see handleEnableSpeedEffects).
        // startPlayerWithRanges sets the speed back to 1, which turns them on again.
        if (playerSpeed < 0.0) return

        // the last speed effect that includes the time stamp wins
        var currentSpeed = 1f
        // For example, with a 2x effect covering 0–5 s and a later 0.5x effect covering 3–8 s, a
        // frame at 4 s gets 0.5. A frame covered by no effect gets 1.
        speedEffects.forEach {
            if (it.isIncludesIn(timeBundle)) {
                currentSpeed = it.speedValue
            }
        }
        // check if player was already configured with found speed
        if (abs(currentSpeed - playerSpeed) > 0.1f) { // do we really need that precision ? 0.1f is a spike
            playerSpeed = currentSpeed
            playerWrapper.setSpeed(playerSpeed)
        }
    }

    /**
     * Converts the player's window time into a total position and a millisecond position, feeds
     * both back to the wrapper and notifies the callback. It returns null, with no notification,
     * when the player has no current bundle.
     */
    private fun processPlayerPosition(): TimeBundle? =
        playerWrapper.getCurrentTimeBundle()?.also { tb ->
            val totalPosition = durationHelper.getTotalPositionFromWindowPosition(
                tb.window,
                tb.time
            )
            val positionMs = durationHelper.getPositionMsFromTimeBundle(tb)
            playerWrapper.updatePlayerPosition(positionMs, totalPosition)
            videoEditorPlayerCallback?.onVideoPositionChanged(totalPosition)
        }

    private fun startPlayerWithRanges(surface: Surface?, videoRanges: List<VideoRecordRange>) {
        Log.d(TAG, "Start player with video ranges $videoRanges")
        if (surface != null) {
            durationHelper.setVideoRanges(videoRanges)
            // The speed is reset so a speed set during the previous ranges does not carry into the
            // new ones.
            playerSpeed = 1.0f
            playerWrapper.setSpeed(playerSpeed)
            playerWrapper.putVideoRanges(videoRanges)
        } else {
            Log.w(TAG, "Player cannot be started - either surface null or video list")
        }
    }

    fun handleEnableSpeedEffects(enable: Boolean) {
        // At -1, applySpeed returns early, so the player keeps whatever speed it was last given.
        playerSpeed = if (enable) 1f else -1f
    }

    fun handleEnableObjectEffects(enable: Boolean) {
        glEffectsDrawer?.setEnableDrawObjects(enable)
    }

    /**
     * Sorts the list into a fresh Effects by drawable type, then sends it through the same
     * filtering and watermarking as setEffects.
     */
    fun handleSetEffects(newEffects: List<TypedTimedEffect<*>>) {
        val effects = Effects()
        newEffects.forEach {
            applyEffect(effects, it)
        }
        setEffects(effects)
    }

    private fun applyEffect(effects: Effects, effect: TypedTimedEffect<*>) {
        // Types 0, 1, 2 and 4 are visual and type 3 is speed; any other type is dropped.
        when (effect.drawable.type) {
            0,
            1,
            2,
            4 -> effects.visualStack.push(effect as VisualTimedEffect)
            3 -> effects.speedStack.push(effect as SpeedTimedEffect)
            else -> return
        }
    }

    /**
     * An empty Effects clears both stacks. With an expired token, setEffects still adds the
     * watermark back.
     */
    fun clearVisualEffects() {
        setEffects(Effects())
    }

    fun handleTakeScreenshot() {
        val width = videoSize.width
        val height = videoSize.height
        // The offscreen framebuffer has the video size, so the screenshot ignores the screen
        // viewport and scale type.
        val renderBuffer = RenderBuffer.prepareFrameBuffer(videoSize.width, videoSize.height, false)
        drawFrame(
            renderBuffer.frameBufferId,
            true,
            false,
            GlViewPortSize(0, 0, width, height)
        )
        // Four bytes per RGBA pixel. For example, 1280x720 needs 3,686,400 bytes.
        val pixelBuffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN)
        GLES20.glReadPixels(
            0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer
        )
        renderBuffer.release()
        // The position is reset so copyPixelsFromBuffer starts at the first pixel. An ARGB_8888
        // bitmap stores its bytes in the same RGBA order that glReadPixels wrote.
        pixelBuffer.rewind()
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        result.copyPixelsFromBuffer(pixelBuffer)
        videoEditorPlayerCallback?.onScreenshotTaken(result)
    }

    private fun drawFrame(
        renderTarget: Int = GLES20.GL_NONE,
        swapResult: Boolean,
        isSurfaceSwapResult: Boolean,
        viewPort: GlViewPortSize
    ) {
        // A local copy of the mutable property allows the null check below to smart-cast.
        val surfaceTexture = surfaceTexture
        // A texture that has already been released is skipped. isReleased exists only from API 26,
        // so on older devices only the null check guards it.
        if (surfaceTexture != null &&
            !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && surfaceTexture.isReleased) &&
            windowSurface != null
        ) {
            // Latches the newest decoded frame into textureID before the effects draw it.
            surfaceTexture.updateTexImage()
            processUpdatedPosition(renderTarget, swapResult, isSurfaceSwapResult, viewPort)
        }
    }

    /**
     * Surface events are forwarded as handler messages so that the GL work for them runs on this
     * thread.
     */
    private val surfaceHolderCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            mHandler.sendSurfaceCreated(holder.surface)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            mHandler.sendSurfaceChanged(width, height)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            mHandler.sendSurfaceDestroyed()
        }
    }

    /**
     * Computed once when the object is built, from the license's post-processing effects;
     * setEffects checks drawable types 1 and 3 against it.
     */
    private val supportedEffects =
        VideoEditorEffectsHelper.getPlaybackEffects(EditorLicenseManager.license.postProcessingEffects)
            .map { it.clazz }

    companion object {
        private const val TAG = "VideoPlayerThread"

        /**
         * The native library is loaded when the companion object initializes, once per class load.
         */
        init {
            System.loadLibrary("native-ve-sdk")
        }
    }
}
