package ai.movi

import ai.movi.internal.Renderable
import ai.movi.internal.RenderableTargetBase
import ai.movi.internal.SurfaceRenderer
import ai.movi.internal.TextureSurfaceListener

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView

/**
 * Default implementation of a player display view
 *
 * Put into your layout to add a player display view with a single line of code.
 *
 * ```
 * <ai.movi.MoviPlayerDisplayView
 * android:id="@+id/video_view"
 * android:layout_width="match_parent"
 * android:layout_height="match_parent"/>
 *```
 */
class MoviPlayerDisplayView : TextureView, TextureView.SurfaceTextureListener {

	companion object

	/**
	 * Chosen once in the constructor from the SDK's main-thread mode and never replaced
	 * afterwards.
	 */
	private var renderer: RenderableTargetBase

	/**
	 * Invoked by the SDK through the internal API. The view itself never triggers a render.
	 */
	internal fun renderNeeded() {
		renderer.requestRender()
	}

	internal fun subscribedTo(renderable: Renderable) {
		renderer.setRenderable(renderable)
	}

	internal fun unsubscribedFrom(renderable: Renderable) {
		renderer.clearRenderable(renderable)
	}

	constructor(context: Context) : super(context) {
		// The view listens to its own surface and forwards every callback to renderer. This is why
		// renderer has to be set before the view is attached.
		surfaceTextureListener = this

		// Movi.instance is null when the SDK is not set up. That null, like any unlisted
		// mode, reaches the else branch and throws, so this view must only be inflated after SDK
		// initialization.
		val mainThreadMode = Movi.instance?.mainThreadMode

		renderer = when (mainThreadMode) {
			Movi.MainThreadMode.JAVA -> SurfaceRenderer()
			Movi.MainThreadMode.JAVA_UPDATE_NATIVE_RENDER, Movi.MainThreadMode.NATIVE -> TextureSurfaceListener()
			else -> throw RuntimeException("MoviPlayerSDK Not initialized. Please initialize the MoviPlayerSDK before layouting any MoviPlayer-views")
		}
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		surfaceTextureListener = this

		val mainThreadMode = Movi.instance?.mainThreadMode

		renderer = when (mainThreadMode) {
			Movi.MainThreadMode.JAVA -> SurfaceRenderer()
			Movi.MainThreadMode.JAVA_UPDATE_NATIVE_RENDER, Movi.MainThreadMode.NATIVE -> TextureSurfaceListener()
			else -> throw RuntimeException("MoviPlayerSDK Not initialized. Please initialize the MoviPlayerSDK before layouting any MoviPlayer-views")
		}
	}

	constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
		surfaceTextureListener = this

		val mainThreadMode = Movi.instance?.mainThreadMode

		renderer = when (mainThreadMode) {
			Movi.MainThreadMode.JAVA -> SurfaceRenderer()
			Movi.MainThreadMode.JAVA_UPDATE_NATIVE_RENDER, Movi.MainThreadMode.NATIVE -> TextureSurfaceListener()
			else -> throw RuntimeException("MoviPlayerSDK Not initialized. Please initialize the MoviPlayerSDK before layouting any MoviPlayer-views")
		}
	}

	override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
		renderer.onSurfaceTextureAvailable(surfaceTexture, width, height)
	}

	override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
		renderer.onSurfaceTextureDestroyed(surfaceTexture)
		// Returning false tells TextureView not to release the SurfaceTexture after this call. Its
		// release is left to the renderer.
		return false
	}

	override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
		renderer.onSurfaceTextureSizeChanged(surfaceTexture, width, height)
	}

	override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
		// NOP
	}
}
