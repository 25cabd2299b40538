/*
 * Creates an EGL window surface over a SurfaceTexture at construction; release frees that EGL
 * surface, then drops the Surface reference, releasing the Surface too only when ownsSurface is
 * true.
 */
package ai.movi.internal

import android.graphics.SurfaceTexture
import android.view.Surface

internal class TextureSurfaceTarget(eglCore: EglContextHolder, surfaceTexture: SurfaceTexture) : EglSurfaceBase2(eglCore) {
    private var surface: Surface? = null
    private val ownsSurface = false

    init {
        createWindowSurface(surfaceTexture)
    }

    fun release() {
        releaseEglSurface()
        if (this.surface != null) {
            if (this.ownsSurface) {
                this.surface?.release()
            }
            this.surface = null
        }
    }
}
