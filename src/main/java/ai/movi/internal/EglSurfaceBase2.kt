/*
 * Holds at most one window surface from an EglContextHolder. createWindowSurface refuses a second
 * one until releaseEglSurface resets the field to EGL_NO_SURFACE. makeCurrent returns false
 * without calling EGL while no surface exists.
 */
package ai.movi.internal

import android.opengl.EGL14
import android.opengl.EGLSurface

/** One EGL surface of an [EglContextHolder]: a window surface made current and swapped on it. */
internal open class EglSurfaceBase2(private val eglCore: EglContextHolder) {
    private var eglSurface: EGLSurface = EGL14.EGL_NO_SURFACE

    fun createWindowSurface(surface: Any) {
        check(eglSurface == EGL14.EGL_NO_SURFACE) { "surface already created" }
        eglSurface = eglCore.createWindowSurface(surface)
    }

    fun releaseEglSurface() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) eglCore.releaseSurface(eglSurface)
        eglSurface = EGL14.EGL_NO_SURFACE
    }

    fun makeCurrent(): Boolean = eglSurface != EGL14.EGL_NO_SURFACE && eglCore.makeCurrent(eglSurface)

    /**
     * With no surface created, EGL_NO_SURFACE is passed on and the holder's swap reports failure.
     */
    fun swapBuffers(): Boolean = eglCore.swapBuffers(eglSurface)
}
