package com.fenriro.sdk.core

import android.opengl.GLES20
import com.fenriro.sdk.core.gl.EglCore
import com.fenriro.sdk.core.gl.OffscreenSurface

/**
 * Reads the GL renderer's name on a thread of its own with a small offscreen context.
 */
internal class RendererDetectThread : Thread("RendererDetectThread") {

    @Volatile
    private var renderer: String? = null

    override fun run() {
        var eglCore: EglCore? = null
        var surface: OffscreenSurface? = null
        try {
            eglCore = EglCore(null, 2)
            surface = OffscreenSurface(eglCore, 1, 1)
            surface.makeCurrent()
            renderer = GLES20.glGetString(GLES20.GL_RENDERER)
        } catch (e: Exception) {
            renderer = null
        } finally {
            surface?.release()
            eglCore?.release()
        }
    }

    /**
     * @return the renderer's name, null when no context could be made
     */
    fun startAndGetRenderer(): String? {
        start()
        join()
        return renderer
    }
}
