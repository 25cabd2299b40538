/*
 * Draws the current Renderable into a SurfaceTexture on the shared render thread. Texture
 * callbacks create or release an EGL target on that thread's EGL core and record the size; each
 * size change calls requestRender, which posts renderTask to the render thread, where the viewport
 * is cleared, the Renderable draws and the buffers are swapped.
 */
package ai.movi.internal

import ai.movi.Movi
import ai.movi.internal.utils.DisplayUtils

import android.graphics.SurfaceTexture
import android.opengl.GLES20

import java.util.concurrent.atomic.AtomicInteger

internal class SurfaceRenderer : RenderableTargetBase() {

    private var renderSurface: TextureSurfaceTarget? = null
    /**
     * Counts render tasks posted but not yet finished; requestRender raises it and every run of
     * renderTask lowers it, even when nothing is drawn.
     */
    private val pendingFrames = AtomicInteger(0)

    private val renderTask = Runnable {
        // With no target, or one that cannot be made current, the frame is skipped but the counter
        // is still decremented below.
        renderSurface?.takeIf { it.makeCurrent() }?.let { surface ->
            GLES20.glViewport(0, 0, width, height)
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
            currentRenderable?.render(
                    width.toFloat(),
                    height.toFloat(),
                    DisplayUtils.densityDpi
            )
            surface.swapBuffers()
        }
        pendingFrames.decrementAndGet()
    }

    // At most three frames may be queued on the render thread at once
    override fun requestRender() {
        // getAndIncrement returns the old count: with 0, 1 or 2 pending the task is posted and the
        // count becomes 1, 2 or 3; at 3 the increment is undone and the count stays 3.
        if (pendingFrames.getAndIncrement() < 3) {
            Movi.instance?.renderThread?.post(renderTask)
        } else {
            pendingFrames.getAndDecrement()
        }
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        Movi.instance?.renderThread?.glContext?.eglCore?.also {eglCore ->
            renderSurface?.release()
            renderSurface = TextureSurfaceTarget(eglCore, surfaceTexture)
        }
        resize(width, height)
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) = resize(width, height) .also { requestRender() }
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        renderSurface?.release()
        renderSurface = null
        surfaceTexture.release()
        // Returning false tells the framework not to release the texture itself, since it was
        // released just above.
        return false
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) = Unit

    override fun setRenderable(renderable: Renderable) {
        currentRenderable = renderable
    }

    override fun clearRenderable(renderable: Renderable) {
        currentRenderable = null
    }

    private fun resize(width: Int, height: Int) {
        this.width = width
        this.height = height
        requestRender()
    }
}
