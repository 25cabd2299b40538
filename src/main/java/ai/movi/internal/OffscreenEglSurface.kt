/*
 * Gives an EGL context, shared with mainContext and using GLES3 when available, a 1x1 offscreen
 * surface that it can make current without any window. release makes that surface current if
 * needed, then frees the surface before the context.
 */
package ai.movi.internal

import android.opengl.EGLContext
import android.opengl.EGLSurface

internal class OffscreenEglSurface(mainContext: EGLContext) {
    val eglCore = EglContextHolder(mainContext, EglContextHolder.FLAG_TRY_GLES3)

    private var debugLogging = false
    /**
     * Created along with the context at construction and kept until release.
     */
    private val offscreenSurface: EGLSurface = eglCore.createOffscreenSurface(1, 1)

    /**
     * Makes the offscreen surface current and returns the result of that
     * call.
     */
    fun makeCurrent(): Boolean {
        return eglCore.makeCurrent(offscreenSurface)}

    fun release() {
        if (!eglCore.isCurrent(this.offscreenSurface)) {
            eglCore.makeCurrent(this.offscreenSurface)
            if (this.debugLogging) {
                EglContextHolder.logState("made offscreensurface current")
            }
        }
        eglCore.releaseSurface(this.offscreenSurface)
        if (this.debugLogging) {
            EglContextHolder.logState("offscreensurface not current")
        }
        eglCore.release()
    }
}
