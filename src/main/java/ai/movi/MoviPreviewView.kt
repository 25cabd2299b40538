/*
 * Stacks a video display surface, a loading spinner and a play button in an absolute layout, and
 * lets a PlayerControlsAnimator place and fade the two overlays by playback state. The animator
 * gets playback events by being registered as a listener on the player. Each overlay's layout
 * lambda centres it at 15% of the canvas's shorter side and makes it opaque only in its own state.
 * Size changes pass the canvas size to the animator and stretch the display to fill the view.
 */
package ai.movi

import ai.movi.internal.MoviPlayerController
import ai.movi.internal.utils.DisplayUtils
import ai.movi.internal.viewAnimator.AbsoluteLayout
import ai.movi.internal.viewAnimator.AnimationPhase
import ai.movi.internal.viewAnimator.TransformData
import ai.movi.internal.viewAnimator.ViewProperties
import ai.movi.ui.PlayerControlsAnimator.ContentState
import ai.movi.ui.PlayerControlsAnimator.ContentStateKind
import ai.movi.ui.PlayButton
import ai.movi.ui.PlayerControlsAnimator

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

class MoviPreviewView: AbsoluteLayout {
	
	val player: MoviPlayer
		get() = playerHolder.player
	
	/**
	 * True hands the button to the animator with playLayout; false hides it and takes it away from
	 * the animator.
	 */
	var isPlayButtonEnabled: Boolean = false; set(newValue) {
		field = newValue
		if(newValue) {
			playButton.visibility = View.VISIBLE
			playbackController.addView(playButton, playLayout)
		} else {
			playButton.visibility = View.GONE
			playbackController.removeView(playButton)
		}
	}
	var isLoadingIndicatorEnabled: Boolean = false; set(newValue) {
		field = newValue
		if(newValue) {
			loadingIndicator.visibility = View.VISIBLE
			playbackController.addView(loadingIndicator, loadingLayout, loadingVisibilityAction)
		} else {
			loadingIndicator.visibility = View.GONE
			playbackController.removeView(loadingIndicator)
		}
	}
	
	private val playbackController = PlayerControlsAnimator(animationDuration)
	private val displayView = MoviPlayerDisplayView(context)
	private val playerHolder = MoviPlayerController(displayView)
	private val loadingIndicator = ProgressBar(context)
	private val playButton = PlayButton(context)
	
	constructor(context: Context) : super(context)
	
	constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

	}
	
	/**
	 * Shows the spinner before an animation into Loading and hides it only after an animation out
	 * of Loading, so its fade stays visible.
	 */
	private val loadingVisibilityAction: (AnimationPhase, ContentState, View) -> Unit = { action, state, view ->
		when(action) {
			AnimationPhase.PreAnimation -> {
				if(state.contentState == ContentStateKind.Loading) {
					view.visibility = View.VISIBLE
				}
			}
			AnimationPhase.PostAnimation -> {
				if(state.contentState != ContentStateKind.Loading) {
					view.visibility = View.GONE
				}
			}
			else -> {}
		}
	}
	
	/**
	 * For a 400×300 canvas: size is 300×0.15 = 45 and half is 22.5, so x = 177.5 and y = 127.5.
	 */
	private val loadingLayout: (TransformData<ContentState>) -> ViewProperties = { data ->
		val size = data.scaleToShorterSide(0.15f)
		val halfSize = size * 0.5f
		ViewProperties(
				alpha = if(data.state.contentState == ContentStateKind.Loading) 1.0f else 0.0f,
				x = data.canvasWidth * 0.5f - halfSize,
				y = data.canvasHeight * 0.5f - halfSize,
				width = size,
				height = size
		)
	}
	
	private val playLayout: (TransformData<ContentState>) -> ViewProperties = { data ->
		val size = data.scaleToShorterSide(0.15f)
		val halfSize = size * 0.5f
		ViewProperties(
				alpha = if(data.state.contentState == ContentStateKind.Stopped) 1.0f else 0.0f,
				x = data.canvasWidth * 0.5f - halfSize,
				y = data.canvasHeight * 0.5f - halfSize,
				width = size,
				height = size
		)
	}
	
	init {
		addView(displayView)
		addView(loadingIndicator)
		addView(playButton)
		// The safe call skips tinting when the bar has no indeterminate drawable.
		loadingIndicator.indeterminateDrawable?.setColorFilter(0xFF50E3C2.toInt(), PorterDuff.Mode.MULTIPLY)
		
		player.addPlaybackListener(playbackController)
		
		playButton.onPress = {
			this.player.play()
		}
		
		// Default values do not run the setters, so this pushes the initial false state through
		// them.
		refreshVisibility()
	}
	
	//TransformData.scale to shorter side
	private fun TransformData<ContentState>.scaleToShorterSide(scale: Float): Float {
		// When width and height are equal, canvasHeight is used, which gives the same result.
		return (if(canvasHeight > canvasWidth) canvasWidth else canvasHeight) * scale
	}
	
	private fun refreshVisibility() {
		val playButtonEnabled = isPlayButtonEnabled
		val loadingIndicatorEnabled = isLoadingIndicatorEnabled
		
		// Writing back the current values runs each setter again.
		isPlayButtonEnabled = playButtonEnabled
		isLoadingIndicatorEnabled = loadingIndicatorEnabled
	}
	
	/**
	 * Garbage collection also runs release.
	 */
	protected fun finalize() = release()
	fun release() {
		playButton.release()
		playerHolder.transcoder.release()
		player.release()
	}
	
	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		// The animator gets the canvas size in dp, so the layout lambdas work in dp, while the
		// display's layout parameters stay in pixels.
		playbackController.setCanvasSize(DisplayUtils.pxToDp(w), DisplayUtils.pxToDp(h))
		displayView.layoutParams = AbsoluteLayout.LayoutParams(0, 0, w, h)
	}
	
	companion object {
		/**
		 * One 200 ms duration is shared by every instance.
		 */
		private val animationDuration = Time.milliseconds(200.0)
	}
}
