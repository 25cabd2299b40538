/*
 * Sets up an EGL display and an OpenGL ES context, optionally sharing objects with a given
 * context, and creates, binds, swaps and destroys the surfaces drawn with it. The constructor
 * initialises the default display and then tries to create a context for each GLES version it is
 * allowed. createContext records the chosen config, and both surface factories reuse it, so their
 * surfaces match the context. A caller creates a surface, makes it current before drawing and
 * swaps it after. It then releases the surface and finally the context.
 */
package ai.movi.internal

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.util.Log

/**
 * An EGL display and context shared with sharedContext. Flag 2 asks for GLES 3 and falls back to
 * GLES 2; flag 1 asks for a config that a video encoder can record.
 */
internal class EglContextHolder(sharedContext: EGLContext?, flags: Int = 0) {
    private val display: EGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
    private var config: EGLConfig? = null
    private var released = false
    lateinit var context: EGLContext
        private set

    init {
        val version = IntArray(2)
        // eglInitialize writes the major and minor version into version[0] and version[1]; neither
        // is read afterwards.
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw RuntimeException("unable to initialize EGL14")
        }
        // With FLAG_TRY_GLES3 a GLES 3 attempt runs first, and the next line falls back to GLES 2
        // only if that attempt left context unset. For example, flags = 3 tries a recordable GLES
        // 3 context, then a recordable GLES 2 one. Without the flag only GLES 2 is tried.
        if (flags and FLAG_TRY_GLES3 != 0) createContext(sharedContext, flags, 3)
        if (!::context.isInitialized) createContext(sharedContext, flags, 2)
        if (!::context.isInitialized) throw RuntimeException("unable to create EGL context")
    }

    private fun createContext(sharedContext: EGLContext?, flags: Int, version: Int) {
        // A GLES 3 context needs a config whose renderable type includes the ES3 bit from EGLExt;
        // the ES2 bit alone would not match.
        val renderable = if (version >= 3) EGLExt.EGL_OPENGL_ES3_BIT_KHR else EGL14.EGL_OPENGL_ES2_BIT
        val attributes = mutableListOf(EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, renderable)
        // The recordable pair goes before the terminator, so it is part of the config request.
        if (flags and FLAG_RECORDABLE != 0) attributes += listOf(EGL_RECORDABLE_ANDROID, 1)
        // EGL reads attribute pairs until EGL_NONE, so it has to be last.
        attributes += EGL14.EGL_NONE
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        // Asks for at most one config. On failure or zero matches it returns with context still
        // unset, which lets init fall back to GLES 2 or throw.
        if (!EGL14.eglChooseConfig(display, attributes.toIntArray(), 0, configs, 0, 1, count, 0) || count[0] == 0) return
        val created = EGL14.eglCreateContext(display, configs[0], sharedContext,
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, version, EGL14.EGL_NONE), 0)
        // The EGL error is checked as well as the returned handle. Only a clean success sets
        // config and context together, so a failed attempt leaves both untouched.
        if (EGL14.eglGetError() == EGL14.EGL_SUCCESS && created != null && created != EGL14.EGL_NO_CONTEXT) {
            config = configs[0]
            context = created
        }
    }

    /**
     * Uses the config chosen in createContext; once the constructor returns it is set, because
     * context is only assigned together with it.
     */
    fun createOffscreenSurface(width: Int, height: Int): EGLSurface =
        EGL14.eglCreatePbufferSurface(display, config, intArrayOf(EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE), 0)

    fun createWindowSurface(surface: Any): EGLSurface =
        EGL14.eglCreateWindowSurface(display, config, surface, intArrayOf(EGL14.EGL_NONE), 0)

    /**
     * The same surface is bound for both drawing and reading.
     */
    fun makeCurrent(surface: EGLSurface): Boolean = EGL14.eglMakeCurrent(display, surface, surface, context)

    /**
     * Compares with the calling thread's current context and draw surface, so it is true only on a
     * thread that made this pair current.
     */
    fun isCurrent(surface: EGLSurface): Boolean =
        context == EGL14.eglGetCurrentContext() && surface == EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW)

    fun swapBuffers(surface: EGLSurface): Boolean = EGL14.eglSwapBuffers(display, surface)

    fun releaseSurface(surface: EGLSurface) {
        EGL14.eglDestroySurface(display, surface)
    }

    /** Releases the context once; the display stays initialised for other holders. */
    fun release() {
        // The flag makes a second call do nothing, so the context is destroyed once. The display
        // is not terminated.
        if (!released) {
            released = true
            // Unbinds the context first. EGL defers destroying a context that is current on the
            // thread until it is released.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroyContext(display, context)
        }
    }

    companion object {
        const val FLAG_RECORDABLE = 1
        const val FLAG_TRY_GLES3 = 2
        private const val EGL_RECORDABLE_ANDROID = 0x3142

        fun logState(message: String) {
            // Logs the calling thread's current context and draw surface at verbose level.
            Log.v("EglContextHolder", "$message: context ${EGL14.eglGetCurrentContext()}, surface ${EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW)}")
        }
    }
}
