package ai.movi.internal

import ai.movi.internal.utils.DisplayUtils
import android.view.TextureView

/**
 * The target a display view renders its [Renderable] into. Subclasses take the surface callbacks
 * of the display's TextureView; width and height are the surface size in pixels.
 */
abstract class RenderableTargetBase : TextureView.SurfaceTextureListener {
    var width: Int = 0
    var height: Int = 0
    @set:JvmName("assignRenderable")
    protected var renderable: Renderable? = null
    protected var currentRenderable: Renderable?
        get() = renderable
        set(value) { renderable = value }

    /** The surface size in dp. */
    protected val viewWidth: Float get() = DisplayUtils.pxToDp(width)
    protected val viewHeight: Float get() = DisplayUtils.pxToDp(height)

    open fun requestRender() {
        renderable?.needsRender()
    }

    open fun setRenderable(renderable: Renderable) = attach(renderable)

    open fun clearRenderable(renderable: Renderable) = detach(renderable)

    open fun attach(renderable: Renderable) {
        this.renderable = renderable
    }

    open fun detach(renderable: Renderable) {
        if (this.renderable === renderable) this.renderable = null
    }
}
