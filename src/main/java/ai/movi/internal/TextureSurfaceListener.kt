/*
 * Connects a TextureView's surface texture to whichever renderable is attached. When the texture
 * appears, it is wrapped in a Surface and set as the target along with the view's size and the
 * screen density. When it is destroyed, the target is cleared and both are released.
 */
package ai.movi.internal

import ai.movi.internal.utils.DisplayUtils
import android.graphics.SurfaceTexture
import android.view.Surface

internal class TextureSurfaceListener : RenderableTargetBase() {
    private var surface: Surface? = null

    override fun attach(renderable: Renderable) {
        this.renderable = renderable
    }

    override fun detach(renderable: Renderable) {
        this.renderable = null
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        this.surface = Surface(surfaceTexture)
        renderable?.setTarget(this.surface)
        // The size passed is viewWidth and viewHeight from the base class, not the width and
        // height given to this callback.
        renderable?.targetResized(viewWidth, viewHeight, DisplayUtils.densityDpi)
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        renderable?.setTarget(null)
        surface?.release()
        surfaceTexture.release()
        // False tells TextureView not to release the texture itself, since it is released just
        // above.
        return false
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}
}
