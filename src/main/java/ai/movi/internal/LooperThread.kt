/*
 * Runs a dedicated Looper thread for GL work. run prepares the looper and handler, calls the
 * native startup hook, builds an OffscreenEglSurface from Movi.mainContext and makes it current,
 * then loops until quit stops the looper and joins the thread.
 */
package ai.movi.internal

import ai.movi.Movi

import android.opengl.EGLContext
import android.os.Handler
import android.os.Looper

internal class LooperThread : Thread("Java GLThread") {
    companion object {
        @JvmStatic
        private fun startup() {
            moviRenderThreadStartup()
        }

        @JvmStatic @Suppress private external fun moviRenderThreadStartup()
    }

    /**
     * Written on this thread in run and read from other threads in post, hence volatile; null
     * until run has started and again after quit.
     */
    @Volatile
    var handler: Handler? = null
        private set

    @Volatile
    private var looper: Looper? = null

    var glContext: OffscreenEglSurface? = null
        private set

    /**
     * quitSafely lets already-queued messages finish before the loop ends; join then blocks until
     * run returns, so calling quit from this thread itself would wait forever.
     */
    fun quit() {
        looper?.quitSafely()
        looper = null
        handler = null
        join()
    }

    override fun run() {
        Looper.prepare()
        looper = Looper.myLooper()

        handler = Handler()
        startup()

        val mainGlContext: EGLContext = Movi.mainContext
                ?: throw RuntimeException("No available EGL Context")

        val renderContext = OffscreenEglSurface(mainGlContext)

        if (!renderContext.makeCurrent()) {
            throw RuntimeException("Unable to make EGLContext current for render thread")
        }

        this.glContext = renderContext
        Looper.loop()
    }

    /**
     * Runnables posted before run creates the handler, or after quit, are silently dropped.
     */
    fun post(runnable: Runnable) {
        handler?.post(runnable)
    }
}
