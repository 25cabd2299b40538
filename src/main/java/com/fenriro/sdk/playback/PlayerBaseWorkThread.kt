package com.fenriro.sdk.playback

import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.Surface

import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.EglCore
import com.fenriro.sdk.core.gl.GLReleasable
import com.fenriro.sdk.core.gl.GlViewPortSize
import com.fenriro.sdk.core.gl.OffscreenSurface
import com.fenriro.sdk.core.gl.WindowSurface
import com.fenriro.sdk.core.threads.BaseWorkThread
import com.fenriro.sdk.ve.player.PlayerScaleType
import com.fenriro.sdk.ve.render.GLEffectsDrawer

/**
 * Abstraction of a Thread for playback manipulation.
 * This Thread also handles the key parts of a rendering process such as:
 * <p><ul>
 *  <li> Setup the Surfaces used for the EGL
 *  <li> Handles resources deletion.
 * </ul>
 *</p>
 */
abstract class PlayerBaseWorkThread<H : Handler?>(
    threadName: String,
    val videoSize: Size
) : BaseWorkThread<H>(threadName), GLReleasable {

    /**
     * MAX_CENTER_SCALE_ASPECT is width/height, 0.5625. Only videos this narrow or narrower are
     * cropped in CENTER mode.
     */
    companion object {
        private const val TAG = "FenriroBasePlayer"
        private const val MAX_CENTER_SCALE_ASPECT = 9f / 16f
    }

    /**
     * Texture id of surface [surfaceTexture]
     */
    protected var textureID = GLES20.GL_NONE
    protected var windowSurface: WindowSurface? = null

    /**
     * Host for [windowSurface]
     * [surfaceTexture] and [videoSurface] (frame provider)
     */
    protected var eglCore: EglCore? = null
    protected var surfaceTexture: SurfaceTexture? = null
    protected var videoSurface: Surface? = null
    protected var offscreenSurface: OffscreenSurface? = null
    protected var glEffectsDrawer: GLEffectsDrawer? = null
    protected val screenViewPort = GlViewPortSize(videoSize)

    protected var scaleType = PlayerScaleType.CENTER

    private var surfaceWidth = 0
    private var surfaceHeight = 0

    /**
     * Expects this thread's EGL context to be current, because glDeleteTextures acts on the
     * current context.
     */
    override fun release() {
        Log.d(TAG, "Release")
        BnBGLUtils.checkGlErrorNoException("releaseGl start")
        GLES20.glDeleteTextures(1, intArrayOf(textureID), 0)
        windowSurface?.apply {
            release()
        }
        windowSurface = null
        surfaceTexture?.apply {
            // Detach the listener before release so no frame callback reaches a released texture.
            setOnFrameAvailableListener(null)
            release()
        }
        surfaceTexture = null
        videoSurface?.release()
        videoSurface = null
        offscreenSurface?.release()
        offscreenSurface = null
        glEffectsDrawer?.release()
        glEffectsDrawer = null
    }

    open fun handleSurfaceCreated(surface: Surface) {
        Log.d(TAG, "Custom handleSurfaceCreated")
        // Release any previous window surface before replacing it, so a repeated create does not
        // leak the old EGL surface.
        windowSurface?.apply { release() }
        // Use main rendering Surface, borrowed from the View.
        windowSurface = WindowSurface(eglCore, surface, false)
        // Later GL calls on this thread draw into the new window surface.
        windowSurface?.makeCurrent()
    }

    open fun handleSurfaceChanged(width: Int, height: Int) {
        Log.d(TAG, "Custom handleSurfaceChanged. New width:$width height:$height")
        // Both sizes stay 0 until the first call here, so a viewport computed earlier is based on
        // a zero-sized window.
        surfaceWidth = width
        surfaceHeight = height
        updateViewPort()
    }

    open fun handleSurfaceDestroyed() {
        Log.d(TAG, "Custom handleSurfaceDestroyed. Release surface = $windowSurface")
        windowSurface?.apply { release() }
        windowSurface = null
    }

    open fun handleDrawFrame() {
        Log.d(TAG, "handleDrawFrame")
    }

    protected fun updateViewPort() {
        val aspectRatio = videoSize.width.toDouble() / videoSize.height
        // A 1920x1080 video (ratio about 1.78) is always letterboxed, even in CENTER mode. A
        // 1080x1920 video (ratio exactly 0.5625) in CENTER mode fills the window height and is
        // cropped.
        if (scaleType == PlayerScaleType.FIT || aspectRatio > MAX_CENTER_SCALE_ASPECT) {
            // will zoom inside window all video or make black box for non fit video
            GlViewPortSize.setViewPortZoomInside(
                screenViewPort,
                surfaceWidth,
                surfaceHeight,
                videoSize.width,
                videoSize.height
            )
        } else {
            // will zoom inside maximum of window (crop top/bottom borders in portrait and left/right borders in
            // landscape)
            GlViewPortSize.setViewPortHeightAlign(
                screenViewPort,
                surfaceWidth,
                surfaceHeight,
                videoSize.width,
                videoSize.height
            )
        }
    }
}
