/*
 * Runs the camera screen. It builds an overlay view for the chosen UI type, binds the overlay's
 * buttons and callbacks to the shared CameraViewModel, and mirrors view-model LiveData back into
 * the overlay. User input from overlay buttons, gestures and the effects adapter becomes
 * view-model calls. Results such as finished clips, taken photos, generated videos, errors and
 * timer state come back through observers registered in onViewCreated. A few fragment flags
 * (isRecordingInProgress, isMasksVisible, touchableEffectApplied, galleryThumbsObserved) gate
 * touches and captures. The overlay exists only between onCreateView and onDestroyView, and
 * timeLineMode must be set before initOverlay reads it.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.PopupWindow
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toFile
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.fenriro.android.sdk.camera.Facing
import com.fenriro.sdk.arcloud.data.source.EffectNotFoundException
import com.fenriro.sdk.arcloud.data.source.EffectsServerException
import com.fenriro.sdk.arcloud.data.source.MaskNotFoundException
import com.fenriro.sdk.arcloud.data.source.NotEnoughDiskSpaceException
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.ext.NetworkUnavailableException
import com.fenriro.sdk.arcloud.ext.UnpackFileException
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.data.CameraExposureAnimationProvider
import com.fenriro.sdk.cameraui.data.CameraRecordingAnimationProvider
import com.fenriro.sdk.cameraui.data.OnTimerButtonActionHandler
import com.fenriro.sdk.cameraui.data.TimerEntry
import com.fenriro.sdk.cameraui.data.supportsBeautificationEffect
import com.fenriro.sdk.cameraui.data.supportsColorEffects
import com.fenriro.sdk.cameraui.data.supportsMasks
import com.fenriro.sdk.cameraui.domain.CameraAlertType
import com.fenriro.sdk.cameraui.domain.CameraUIType
import com.fenriro.sdk.cameraui.domain.TakePhotoNoSpaceException
import com.fenriro.sdk.cameraui.domain.TakePhotoNoTimeException
import com.fenriro.sdk.cameraui.session.CameraSessionType
import com.fenriro.sdk.cameraui.ui.pip.PipSettingsDialog
import com.fenriro.sdk.cameraui.ui.widget.CameraCloseButtonState
import com.fenriro.sdk.cameraui.ui.widget.CameraGesturesView
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView
import com.fenriro.sdk.cameraui.ui.widget.CustomType2CameraOverlayView
import com.fenriro.sdk.cameraui.ui.widget.DefaultCameraOverlayView
import com.fenriro.sdk.cameraui.ui.widget.TimeLineRecorderView
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.OnGalleryResultHandler
import com.fenriro.sdk.core.data.Session
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.domain.ActionHandler
import com.fenriro.sdk.core.domain.AlertType
import com.fenriro.sdk.core.domain.BackgroundSeparationActionDataProvider
import com.fenriro.sdk.core.domain.EffectPlayerActionDataProvider
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.domain.handleOneActionPerInterval
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ext.getDescription
import com.fenriro.sdk.core.ext.isFileUrl
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource
import com.fenriro.sdk.core.ui.ActiveAudioTrackObserver
import com.fenriro.sdk.core.ui.CameraPermissionRequestConsumer
import com.fenriro.sdk.core.ui.CameraPermissionRequestHandler
import com.fenriro.sdk.core.ui.CheckableArEffectsAdapter
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.GalleryPermissionRequestConsumer
import com.fenriro.sdk.core.ui.GalleryPermissionRequestHandler
import com.fenriro.sdk.core.ui.OnMusicTrackHandler
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.observeEvent
import com.fenriro.sdk.core.ui.ext.permissionsForCamera
import com.fenriro.sdk.core.ui.ext.permissionsForGallery
import com.fenriro.sdk.core.ui.ext.permissionsGranted
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.core.ui.widget.WaitDialogView
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.MessageFormat
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode

/**
 * Implements the music-track, timer, audio-track and permission callback interfaces, so the host
 * and child dialogs can push their results straight into this screen.
 */
class CameraFragment : SdkBaseFragment(), OnMusicTrackHandler,
	OnTimerButtonActionHandler,
	ActiveAudioTrackObserver,
	GalleryPermissionRequestConsumer, CameraPermissionRequestConsumer {

	/**
	 * Host callback resolved in onAttach, trying the parent fragment first and then the context.
	 * It is null when neither implements it, and it is cleared in onDetach. Every use goes through
	 * ?. and does nothing while it is null.
	 */
	private var actionCallback: OnActionCallback? = null
	/**
	 * Set in onCreateView and nulled in onDestroyView. The public getter uses requireNotNull, so
	 * reading cameraOverlayView outside that window, for example from a late callback, throws.
	 */
	private var _cameraOverlayView: CameraOverlayView? = null
	val cameraOverlayView: CameraOverlayView
		get() = requireNotNull(_cameraOverlayView)

	/**
	 * Resolved lazily by Koin on first use, with the activity's base context passed as the
	 * injection parameter.
	 */
	private val imageLoader: ImageLoader by inject { parametersOf(requireActivity().baseContext) }
	/**
	 * The two formatters share a type and are told apart by Koin qualifier names. The timeline one
	 * goes to setTimeLineDurationFormatter and the gallery one to setDurationFormatter.
	 */
	private val timelineDurationFormatter: DurationFormatter by inject(named("cameraTimelineDurationFormatter"))
	private val durationFormatter: DurationFormatter by inject(named("galleryDurationFormatter"))
	/**
	 * Supplies the tap-to-expose animation view. onResume adds it to cameraParentView, onPause
	 * removes it, and playExposureAnimation positions it.
	 */
	private val animationExposureProvider: CameraExposureAnimationProvider by inject()

	override val layoutId = R.layout.fragment_camera

	/**
	 * Returns the direct children of cameraParentView that should receive insets, excluding the
	 * surface, the overlay and the wait dialog, and then appends the overlay's close view. The !!
	 * on the parent lookup throws if the view is not created, so this may only run while the view
	 * exists.
	 */
	override fun getViewsToApplyInsets(): Sequence<View>
		{
			return view?.findViewById<ViewGroup>(R.id.cameraParentView)!!.children.filter {
				it != view?.findViewById<View>(R.id.surfaceView)
						&& it != cameraOverlayView
						&& it != view?.findViewById<View>(R.id.cameraWaitDialog)
			} + cameraOverlayView.cameraOverlayCloseView
		}

	/**
	 * On every insets pass, copies the top system window inset into screenSizeParams as the first
	 * copy argument, leaving the other fields unchanged.
	 */
	override val onApplyInsets: (WindowInsets) -> Unit = { insets ->
		cameraViewModel.screenSizeParams = cameraViewModel.screenSizeParams.copy(insets.systemWindowInsetTop)
	}

	/**
	 * Contract the host implements to react to camera events: keeping the screen on while
	 * recording, opening the editor or trimmer with the recorded clips and the current track,
	 * opening text-on-mask, and learning when the camera opens and when the overlay is ready. It
	 * also inherits the gallery and camera permission request hooks that this fragment casts the
	 * activity to.
	 */
	interface OnActionCallback : GalleryPermissionRequestHandler, CameraPermissionRequestHandler {
		fun cameraKeepScreenOn(keep: Boolean)
		fun onCameraOpenEditor(videos: List<VideoDetails>, trackData: TrackData?)
		fun onCameraOpenTrimmer(videos: List<VideoDetails>, trackData: TrackData?)
		fun onCameraOpenTextOnMask()
		fun onCameraOpening(opening: Boolean)
		fun onCameraOverlayReady()
	}

	/**
	 * Receives the media picked through openGallery. It is resolved the same way as actionCallback
	 * and cleared in onDetach.
	 */
	private var galleryResultHandler: OnGalleryResultHandler? = null

	/**
	 * Bridge through which the overlay reads duration limits and reports user actions. Each method
	 * forwards to the view model, and the capture methods keep isRecordingInProgress in step.
	 */
	private val overlayViewCallback: CameraOverlayView.OnActionCallback =
		object : CameraOverlayView.OnActionCallback {

			override fun getMaxDurationMs(): Long {
				return cameraViewModel.maxRecordedTotalVideoDurationsMs
			}

			override fun getMinChunkDurationMs(): Long {
				return cameraViewModel.minRecordedChunkVideoDurationMs
			}

			override fun getAvailableDurationMs(): Long {
				return cameraViewModel.availableDurationMs
			}

			// Recomputes the available duration first so the check uses fresh numbers. It returns
			// PREPARED only when the view model allows recording and no video or photo capture is
			// already running.
			override fun onPrepareRecording(): RecordingState {
				cameraViewModel.calculateAvailableDuration()
				return if (cameraViewModel.isVideoRecordingAvailable() && !isRecordingInProgress) {
					RecordingState.PREPARED
				} else {
					RecordingState.NOT_AVAILABLE
				}
			}

			// If startVideoRecording throws IOException, the warning is logged, screen-on and
			// isRecordingInProgress are left untouched, and STOPPED is returned instead of
			// STARTED.
			override fun onStartRecording(): RecordingState {
				return try {
					cameraViewModel.startVideoRecording()
					actionCallback?.cameraKeepScreenOn(true)
					isRecordingInProgress = true
					RecordingState.STARTED
				} catch (ioe: IOException) {
					Log.w(TAG, "cannot record!", ioe)
					RecordingState.STOPPED
				}
			}

			// isRecordingInProgress is not cleared here. It stays set until
			// cameraRecordingFinishedData or cameraError is observed.
			override fun onStopRecording(): RecordingState {
				cameraViewModel.stopVideoRecording()
				actionCallback?.cameraKeepScreenOn(false)
				return RecordingState.STOPPED
			}

			override fun isNextAvailable(): Boolean {
				return cameraViewModel.videoRecordingTimeline.isPrepared()
			}

			// Turns the flashlight off, then moveNextScreen chooses between the too-short message,
			// the trimmer and the editor.
			override fun onNext() {
				cameraViewModel.setEnableFlashlight(false)
				moveNextScreen()
			}

			override fun onRequestResourcesForBackground() {
				cameraViewModel.prepareResourcesForBackground()
			}

			// Applies the new speed, then resetState returns the view state to NORMAL.
			override fun onSpeedChanged(cameraSpeed: CameraSpeed) {
				cameraViewModel.setSpeed(cameraSpeed.speed)
				resetState()
			}

			// A photo is allowed only when no capture is running and the view model reports both
			// remaining timeline length and enough storage for a slideshow clip.
			override fun isTakePhotoAvailable(): Boolean {
				return !isRecordingInProgress
						&& cameraViewModel.hasTimeLengthForSlideshow()
						&& cameraViewModel.hasEnoughSpaceForSlideshow()
			}

			// Ignored unless the fragment is at least RESUMED, because onPause closes the camera.
			// Setting isRecordingInProgress first blocks new recordings and photos until the
			// takenPhotoData or generatedVideoData observer clears it.
			override fun onTakePhoto() {
				if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
					isRecordingInProgress = true
					cameraViewModel.takePhoto()
				}
			}

			// Runs the drafts hint check once the overlay reports that it has drawn.
			override fun onOverlayDrawn() {
				showDraftsPopupIfNeeded()
			}

			override fun onGalleryThumbSelected(galleryResource: SimpleGalleryResource) {
				cameraViewModel.toggleBgSeparationSelection(galleryResource)
			}

			override fun onApplySelectedBackground(galleryResource: SimpleGalleryResource) {
				cameraViewModel.applySelectedBackground(galleryResource)
			}

			// The delay before stopping is computed by the view model from the current progress in
			// milliseconds.
			override fun getStopRecordingDelayMs(currentProgressMs: Int): Long {
				return cameraViewModel.getStopRecordingDelayMs(currentProgressMs)
			}

			// The drafts manager creates and shows the popup against the given parent and anchor,
			// and returns the PopupWindow to the overlay.
			override fun requestDraftsPopUp(parent: View, anchor: View): PopupWindow {
				return cameraViewModel.draftsPopUpManager.show(parent, anchor)
			}

		}

	/**
	 * Callback for the LUT and mask carousels. Throughout this class, type id 1000 is routed to
	 * the LUT calls and 1001 to the mask calls.
	 */
	private val checkedEffectActionCallback: CheckableArEffectsAdapter.ActionCallback =
		object : CheckableArEffectsAdapter.ActionCallback {

			// Tapping an unchecked item applies its effect, and tapping the checked item cancels
			// the current one. Afterwards the view model toggles its remembered last LUT or mask
			// for this item.
			override fun onEffectSelected(checkableEffect: CheckableArEffect) {
				if (!checkableEffect.checked) {
					onEffectSelected(checkableEffect.arEffect)
				} else {
					onCancelEffect()
				}

				when (checkableEffect.arEffect.typeId) {
					1000 -> cameraViewModel.toggleLastLutEffect(checkableEffect)
					1001 -> cameraViewModel.toggleLastMaskEffect(checkableEffect)
				}
			}

			// Marks the item as downloading and records it as the last LUT or mask. Any current
			// mask is cancelled before the download begins, even when the item is a LUT.
			override fun onStartDownloading(checkableEffect: CheckableArEffect, position: Int) {
				checkableEffect.isDownloading = true
				when (checkableEffect.arEffect.typeId) {
					1000 -> cameraViewModel.setLastLutEffect(checkableEffect)
					1001 -> cameraViewModel.setLastMaskEffect(checkableEffect)
				}
				cameraViewModel.cancelMask()


				cameraViewModel.downloadEffect(checkableEffect)
			}

			override fun onCancelDownloading(checkableEffect: CheckableArEffect) {
			}
		}

	private val cameraGestureCallback: CameraGesturesView.CameraGestureCallback =
		object : CameraGesturesView.CameraGestureCallback {
			override fun onZoomChangedCallback(zoom: Int) {
				cameraViewModel.applyZoom(zoom)
			}

			// Starts the animation at the touch point, then passes the point together with the
			// surface view's size. Each dimension falls back to 0 when the view or surface cannot
			// be found.
			override fun onNewExposurePointCallback(xPosition: Float, yPosition: Float) {
				playExposureAnimation(xPosition, yPosition)
				cameraViewModel.applyExposureAtPoint(xPosition, yPosition, view?.findViewById<SurfaceView>(R.id.surfaceView)?.width ?: 0, view?.findViewById<SurfaceView>(R.id.surfaceView)?.height ?: 0)
			}

			// Does nothing unless the camera config enables switching on double tap. When enabled,
			// it goes through the switch button's click handling rather than calling the view
			// model directly.
			override fun onSwitchFacing() {
				if (cameraViewModel.cameraConfig.switchFacingOnDoubleTap) {
					cameraOverlayView.cameraOverlaySwitchBtn.performClick()
				}
			}

		}

	/**
	 * Read from the arguments on first access. The cast throws if the fragment was not created
	 * through newInstance. NONE means there is no synchronisation, so it must only be read on the
	 * main thread.
	 */
	private val cameraUIType: CameraUIType by lazy(LazyThreadSafetyMode.NONE) {
		requireArguments().getSerializable(EXTRA_CAMERA_UI_TYPE) as CameraUIType
	}

	/**
	 * Lazily read from the arguments like cameraUIType. It decides whether a saved track is
	 * restored in onViewCreated and whether the drafts hint may appear.
	 */
	private val sessionType: CameraSessionType by lazy(LazyThreadSafetyMode.NONE) {
		requireArguments().getSerializable(EXTRA_SESSION_TYPE) as CameraSessionType
	}

	/**
	 * Remembers which gallery flow is pending, so onGalleryPermissionsGranted can resume it. It is
	 * set by openGallery and by the background permission button.
	 */
	private var openGalleryMode: OpenGalleryMode = OpenGalleryMode.NORMAL

	/**
	 * True while a video or photo capture is running. It blocks onPrepareRecording and
	 * isTakePhotoAvailable, and recording-length updates are applied only while it is set.
	 */
	private var isRecordingInProgress = false

	/**
	 * Built by defineTimelineMode, which onViewCreated calls before initOverlay reads this field.
	 * Reading it earlier throws UninitializedPropertyAccessException.
	 */
	private lateinit var timeLineMode: TimeLineRecorderView.TimeLineMode

	/**
	 * True while the masks panel is open. It is written only by setMasksVisible and read by the
	 * touch listener and by prepareUiForArEffect.
	 */
	private var isMasksVisible = false
	/**
	 * Copied from the active effect's usesTouches. It makes the touch listener forward events to
	 * the mask listener even when the masks panel is closed.
	 */
	private var touchableEffectApplied = false
	/**
	 * Prevents a second galleryThumbs observer each time a background separation effect activates.
	 * It is reset in onDestroyView because observers end with the view lifecycle.
	 */
	private var galleryThumbsObserved = false

	/**
	 * Back handler registered in onAttach. If handleBackPressed returns false, it disables itself,
	 * clears the last session, and re-dispatches back once clearSessionData emits. Because the
	 * callback is then disabled, that second press reaches the host.
	 */
	private val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {

		override fun handleOnBackPressed() {
			val handled = handleBackPressed()

			if (!handled) {
				isEnabled = false

				// The back press is re-sent only when clearSessionData emits, so the host receives
				// it after the session has been cleared.
				cameraViewModel.clearLastSession()
				with(cameraViewModel.clearSessionData) {
					observe(
						viewLifecycleOwner,
						observeEvent {
							requireActivity().onBackPressed()
						})
				}

				// LUT and mask are cancelled immediately, not inside the clearSessionData
				// observer.
				cameraViewModel.cancelLut()
				cameraViewModel.cancelMask()
			}
		}
	}

	/**
	 * Obtained through Koin's sharedViewModel, so it is scoped to the activity rather than this
	 * fragment. The picture-in-picture Uri argument, or Uri.EMPTY when it is missing, is passed as
	 * a construction parameter.
	 */
	internal val cameraViewModel: CameraViewModel by sharedViewModel {
		parametersOf(requireArguments().getParcelable<Uri>(EXTRA_PICTURE_IN_PICTURE_VIDEO) ?: Uri.EMPTY)
	}

	private val musicTrackSelected: Boolean
		get() = cameraViewModel.getMusicTrackData() != null

	/**
	 * Resolves both host callbacks, preferring the parent fragment over the context, and logs with
	 * wtf when neither matches. backPressedCallback is registered with this fragment as lifecycle
	 * owner, so the dispatcher drops it when the fragment is destroyed.
	 */
	override fun onAttach(context: Context) {
		super.onAttach(context)

		actionCallback = when {
			parentFragment is OnActionCallback -> parentFragment as OnActionCallback
			this.context is OnActionCallback -> this.context as OnActionCallback
			this.context == null -> {
				Log.wtf(javaClass.simpleName, "Fragment not attached to host")
				null
			}
			else -> {
				Log.wtf(
					javaClass.simpleName,
					"Can not get ${OnActionCallback::class.java.simpleName} callback"
				)
				null
			}
		}

		galleryResultHandler = when {
			parentFragment is OnGalleryResultHandler -> parentFragment as OnGalleryResultHandler
			this.context is OnGalleryResultHandler -> this.context as OnGalleryResultHandler
			this.context == null -> {
				Log.wtf(javaClass.simpleName, "Fragment not attached to host")
				null
			}
			else -> {
				Log.wtf(
					javaClass.simpleName,
					"Can not get ${OnGalleryResultHandler::class.java.simpleName} callback"
				)
				null
			}
		}

		requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
	}

	/**
	 * Gives the view model a weak reference to the fragment rather than a strong one.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		Log.d(TAG, "CameraFragment - onCreate")

		cameraViewModel.onCreate(WeakReference(this))
	}

	/**
	 * Wraps the activity in the theme named by the cameraOverlayStyle attribute and builds the
	 * overlay class that matches cameraUIType. The overlay is sized to match its parent here but
	 * is attached to the layout only in onViewCreated. The base class inflates layoutId.
	 */
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val contextThemeWrapper =
				ContextThemeWrapper(
						requireActivity(), requireActivity().getResIdFromAttr(R.attr.cameraOverlayStyle)
				)

		_cameraOverlayView = when (cameraUIType) {
			CameraUIType.TYPE_1 -> DefaultCameraOverlayView(contextThemeWrapper)
			CameraUIType.TYPE_2 -> CustomType2CameraOverlayView(contextThemeWrapper)
		}
		cameraOverlayView.layoutParams =
				ConstraintLayout.LayoutParams(
						ConstraintLayout.LayoutParams.MATCH_PARENT,
						ConstraintLayout.LayoutParams.MATCH_PARENT
				)

		return super.onCreateView(inflater, container, savedInstanceState)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		Log.d(TAG, "CameraFragment - onViewCreated")

		// Added after the layout's existing children, so it is drawn after the surface and gesture
		// views.
		view.findViewById<ConstraintLayout>(R.id.cameraParentView).addView(cameraOverlayView)

		// Must run before initOverlay, which passes timeLineMode to the overlay.
		defineTimelineMode()

		// The camera is initialised with the surface before the overlay is configured.
		cameraViewModel.initCamera(view.findViewById<SurfaceView>(R.id.surfaceView))
		initOverlay()
		cameraOverlayView.setCheckedEffectActionCallback(checkedEffectActionCallback)

		cameraViewModel.lastGalleryResourceData.observe(
				viewLifecycleOwner,
				observeEvent { result ->
					handleGalleryResourceResult(result)
				}
		)

		cameraViewModel.currentSessionData.observe(
				viewLifecycleOwner,
				observeEvent { session -> updateSession(session) })

		// The timer state from the view model is pushed into the overlay on every change,
		// including the initial state set in initOverlay.
		cameraViewModel.timerStateData.nonNull().observe(viewLifecycleOwner) {
			cameraOverlayView.setTimerState(it)
		}

		// Picks a message by exception type in a fixed order: unpack failure or missing effect,
		// disk space, missing mask, server, network, photo space, then photo time. The first match
		// wins. Without a match it uses the exception's own message, then a generic text.
		cameraViewModel.takePhotoAlertReason.observe(
			viewLifecycleOwner,
			observeEvent { exception ->
				val message = exception.takeIf {
					it is UnpackFileException|| it is EffectNotFoundException
				}?.let {
					getString(R.string.exception_msg_mask_is_not_found)
				} ?: exception.takeIf { it is NotEnoughDiskSpaceException }?.let {
					getString(R.string.exception_msg_no_space_left)
				} ?: exception.takeIf { it is MaskNotFoundException }?.let {
					getString(R.string.exception_msg_mask_is_not_available)
				} ?: exception.takeIf { it is EffectsServerException }?.let {
					getString(R.string.exception_msg_server_is_not_available)
				} ?: exception.takeIf { it is NetworkUnavailableException }?.let {
					getString(R.string.exception_msg_network_unavailable)
				} ?: exception.takeIf { it is TakePhotoNoSpaceException }?.let {
					getString(R.string.err_no_space_left)
				} ?: exception.takeIf { it is TakePhotoNoTimeException }?.let {
					// For a 60000 ms limit, toSeconds gives 60, and the string receives 60.0 as a
					// Float. Any partial second is dropped before the conversion.
					val seconds = TimeUnit.MILLISECONDS.toSeconds(cameraViewModel.maxRecordedTotalVideoDurationsMs).toFloat()
					getString(R.string.err_no_time_left, seconds)
				} ?: exception.message ?: getString(R.string.exception_msg_unknown_error)

				requireContext().showTopToast(message)
			}
		)

		cameraViewModel.activeAudioTrack.observe(viewLifecycleOwner) {
			setCameraMusicTrack(it)
		}

		// Uses the same mapping as takePhotoAlertReason, but it is skipped when the fragment has
		// no context, and the toast is shown through that context.
		cameraViewModel.errorToastData.observe(
			viewLifecycleOwner,
			observeEvent { exception ->
				context?.let { context ->
					val message = exception.takeIf {
						it is UnpackFileException|| it is EffectNotFoundException
					}?.let {
						getString(R.string.exception_msg_mask_is_not_found)
					} ?: exception.takeIf { it is NotEnoughDiskSpaceException }?.let {
						getString(R.string.exception_msg_no_space_left)
					} ?: exception.takeIf { it is MaskNotFoundException }?.let {
						getString(R.string.exception_msg_mask_is_not_available)
					} ?: exception.takeIf { it is EffectsServerException }?.let {
						getString(R.string.exception_msg_server_is_not_available)
					} ?: exception.takeIf { it is NetworkUnavailableException }?.let {
						getString(R.string.exception_msg_network_unavailable)
					} ?: exception.takeIf { it is TakePhotoNoSpaceException }?.let {
						getString(R.string.err_no_space_left)
					} ?: exception.takeIf { it is TakePhotoNoTimeException }?.let {
						val seconds = TimeUnit.MILLISECONDS.toSeconds(cameraViewModel.maxRecordedTotalVideoDurationsMs).toFloat()
						getString(R.string.err_no_time_left, seconds)
					} ?: exception.message ?: getString(R.string.exception_msg_unknown_error)

					context.showTopToast(message)
				}
			}
		)

		// Marks the end of a recording. The overlay receives every clip duration and is told the
		// recording finished, then isRecordingInProgress is cleared so a new capture may start.
		cameraViewModel.cameraRecordingFinishedData.nonNull().observe(viewLifecycleOwner) { videoDurations ->
			Log.d(TAG, "cameraRecordingFinished VIDEO_DURATIONS:$videoDurations")
			cameraOverlayView.setVideoDurations(videoDurations)
			cameraOverlayView.onVideoRecordingFinished(videoDurations)
			isRecordingInProgress = false
		}

		cameraViewModel.renderFpsData.nonNull().observe(viewLifecycleOwner) { renderFps ->
			Log.d(TAG, "Camera render fps = $renderFps")
			cameraOverlayView.setRenderFps(renderFps)
		}

		cameraViewModel.cameraFpsData.nonNull().observe(viewLifecycleOwner) { cameraFps ->
			Log.d(TAG, "Camera frames fps = $cameraFps")
			cameraOverlayView.setCameraFps(cameraFps)
		}

		cameraViewModel.debugMessageInfoData.nonNull().observe(viewLifecycleOwner) { newDebugMessage ->
			cameraOverlayView.setCameraInfoText(newDebugMessage)
		}

		cameraViewModel.captureInfoData.nonNull().observe(viewLifecycleOwner) { newCaptureInfo ->
			Log.d(TAG, "Camera iso = ${newCaptureInfo.first} time = ${newCaptureInfo.second}")
			cameraOverlayView.setExposureInfo(newCaptureInfo.first, newCaptureInfo.second)
		}

		cameraViewModel.videoRecordingChangedData.nonNull().observe(viewLifecycleOwner) { started ->
			Log.d(TAG, "recordingChanged STARTED: $started")
			// Only the start is acted on here. The finish is handled by
			// cameraRecordingFinishedData.
			if (started) {
				cameraOverlayView.startRecordingAnimation()
			}
		}

		// Applied only while a capture is running. Time left is availableDurationMs minus the
		// current clip length, so 15000 ms available and 4000 ms recorded gives 11000 ms.
		cameraViewModel.videoRecordingLengthData.nonNull().observe(viewLifecycleOwner) { timeMs ->
			Log.d(TAG, "recordedLength: $timeMs")
			if (isRecordingInProgress) {
				val timeLeft = cameraViewModel.availableDurationMs - timeMs
				cameraOverlayView.remainingTimeListener.invoke(timeLeft)
				cameraOverlayView.videoRecordingProgress = timeMs
			}
		}
		// For each activated effect, the UI is prepared and the view model is told. The first
		// background separation effect also starts observing gallery thumbs for the rest of this
		// view's life.
		cameraViewModel.arEffectActionProvider.nonNull().observe(viewLifecycleOwner) {
			prepareUiForArEffect(it)
			cameraViewModel.onEffectActivated()
			if (it is BackgroundSeparationActionDataProvider && !galleryThumbsObserved) {
				galleryThumbsObserved = true
				cameraViewModel.galleryThumbs.nonNull().observe(viewLifecycleOwner) { data ->
					if (data.isNullOrEmpty()) {
						cameraOverlayView.showEmptyGalleryIcon()

						if (!requireActivity().permissionsGranted(permissionsForGallery)) {
							cameraOverlayView.setupBackgroundMaskContainer(false)
							return@observe
						}
					} else {
						cameraOverlayView.setBackgroundMaskThumbs(data)
					}

					cameraOverlayView.setupBackgroundMaskContainer(true)
				}
			}
		}

		// These helpers register further observers and listeners, and they rely on the overlay
		// already being attached.
		handleStateChanges()

		setCameraTouchListener()

		listenRecordingLengthLimitReached()

		listenRecordingTimeLimitReached()

		observeCameraErrors()

		listenStartRecordingEvent()

		// Only a restored session replays its saved track, and handleMusicTrack validates it
		// before it can become active.
		if (sessionType == CameraSessionType.RESTORED_SESSION) {
			val trackData = requireArguments().getParcelable<TrackData>(EXTRA_AUDIO_TRACK_DATA)
			handleMusicTrack(trackData)
		}

		// The overlay's speed control starts at the speed the view model already holds.
		cameraOverlayView.setSpeed(CameraSpeed.fromSpeed(cameraViewModel.videoRecordingSpeedValue))

		view.findViewById<CameraGesturesView>(R.id.cameraGesturesView).cameraGestureCallback = cameraGestureCallback

		cameraViewModel.cameraOpening.observe(viewLifecycleOwner) {
			actionCallback?.onCameraOpening(it)
		}

		// The host is told last, once every observer and listener is in place.
		actionCallback?.onCameraOverlayReady()
	}

	private fun getMessage(exception: Exception) =
		exception.takeIf { it is UnpackFileException || it is EffectNotFoundException }?.let {
			getString(R.string.exception_msg_mask_is_not_found)
		} ?: exception.takeIf { it is NotEnoughDiskSpaceException }?.let {
			getString(R.string.exception_msg_no_space_left)
		} ?: exception.takeIf { it is MaskNotFoundException }?.let {
			getString(R.string.exception_msg_mask_is_not_available)
		} ?: exception.takeIf { it is EffectsServerException }?.let {
			getString(R.string.exception_msg_server_is_not_available)
		} ?: exception.takeIf { it is NetworkUnavailableException }?.let {
			getString(R.string.exception_msg_network_unavailable)
		} ?: exception.takeIf { it is TakePhotoNoSpaceException }?.let {
			getString(R.string.err_no_space_left)
		} ?: exception.takeIf { it is TakePhotoNoTimeException }?.let {
			val seconds = TimeUnit.MILLISECONDS.toSeconds(cameraViewModel.maxRecordedTotalVideoDurationsMs).toFloat()
			getString(R.string.err_no_time_left, seconds)
		} ?: exception.message ?: getString(R.string.exception_msg_unknown_error)

	/**
	 * Shows either the empty gallery icon or the thumbnail of the last gallery item's Uri.
	 */
	private fun handleGalleryResourceResult(resource: CameraViewModel.LastGalleryResourceResult) {
		when (resource) {
			is CameraViewModel.LastGalleryResourceResult.NotAvailable -> {
				cameraOverlayView.showEmptyGalleryIcon()
			}
			is CameraViewModel.LastGalleryResourceResult.Content -> {
				cameraOverlayView.showGalleryIconWithLastResource(resource.sourceUri)
			}
		}
	}

	/**
	 * Dropping the host references here means callbacks arriving after detach hit the null checks
	 * instead of a detached host.
	 */
	override fun onDetach() {
		super.onDetach()
		actionCallback = null
		galleryResultHandler = null
	}

	/**
	 * A background separation effect forces the front camera and shows its UI only if the masks
	 * panel is open. Any other effect hides that UI.
	 */
	private fun prepareUiForArEffect(dataProvider: EffectPlayerActionDataProvider) {
		touchableEffectApplied = dataProvider.effectInfo.usesTouches

		if (dataProvider is BackgroundSeparationActionDataProvider) {
			cameraViewModel.setCameraFacing(Facing.FRONT)
			cameraOverlayView.toggleBackgroundSeparationUI(isMasksVisible)
		} else {
			cameraOverlayView.toggleBackgroundSeparationUI(false)
		}
	}

	/**
	 * A timer choice from a child editor becomes view-model state, and the timerStateData observer
	 * then updates the overlay.
	 */
	override fun handleNewState(state: TimerEntry) {
		cameraViewModel.setTimerState(state)
	}

	/**
	 * Adds the timer editor to the child fragment manager under the caller's tag and puts it on
	 * the child back stack.
	 */
	override fun handleOpenTimerEditor(fragment: Fragment, tag: String) {
		childFragmentManager
			.beginTransaction()
			.add(fragment, tag)
			.addToBackStack(tag)
			.commit()
	}

	/**
	 * Storage ran out during recording. The user is warned, recording is stopped, and the overlay
	 * is flagged as limit-reached. deleteLastRecord is what clears that flag.
	 */
	private fun listenRecordingLengthLimitReached() {
		cameraViewModel.recordingLengthLimitReached.observe(
			viewLifecycleOwner,
			observeEvent { show ->
				if (show) {
					context?.showTopToast(getString(R.string.err_no_space_left_recording))
					cameraOverlayView.tryStopVideoRecording()
					cameraOverlayView.isVideoRecordingLimitReached = true
				}
			})
	}

	/**
	 * Same handling as the length limit, but without a toast.
	 */
	private fun listenRecordingTimeLimitReached() {
		cameraViewModel.recordingTimeLimitReached.observe(
				viewLifecycleOwner,
				observeEvent { show ->
					if (show) {
						cameraOverlayView.tryStopVideoRecording()
						cameraOverlayView.isVideoRecordingLimitReached = true
					}
				}
		)
	}

	/**
	 * A camera error stops recording with false as the argument and clears isRecordingInProgress,
	 * so the failed capture does not keep new ones blocked.
	 */
	private fun observeCameraErrors() {
		cameraViewModel.cameraError.observe(viewLifecycleOwner, observeEvent {
			cameraOverlayView.tryStopVideoRecording(false)
			isRecordingInProgress = false
		})
	}

	/**
	 * Lets the view model start a recording through the overlay, so the overlay's own recording
	 * flow runs.
	 */
	private fun listenStartRecordingEvent() {
		cameraViewModel.startRecordingEvent.observe(viewLifecycleOwner, observeEvent {
			cameraOverlayView.startVideoRecording()
		})
	}

	/**
	 * Adds the exposure animation view before super.onResume, and onPause removes it. It then
	 * opens the camera if permission is held, or else asks the activity, which must implement
	 * CameraPermissionRequestHandler or the cast throws. Surface and overlay are made visible
	 * last.
	 */
	override fun onResume() {
		requireView().findViewById<ConstraintLayout>(R.id.cameraParentView).addView(
			animationExposureProvider.provideView(requireContext())
		)

		super.onResume()
		Log.d(TAG, "CameraFragment - onResume")

		// Background resources are reloaded on resume only when a background separation effect is
		// active and gallery permission is held.
		if (cameraViewModel.arEffectActionProvider.value is BackgroundSeparationActionDataProvider
			&& requireActivity().permissionsGranted(permissionsForGallery)) {
			cameraViewModel.prepareResourcesForBackground()
		}

		if (requireActivity().permissionsGranted(permissionsForCamera)) {
			onCameraPermissionsGranted(true)
		} else {
			(requireActivity() as CameraPermissionRequestHandler).onCameraPermissionsRequest()
		}

		requireView().findViewById<View>(R.id.surfaceView).visibility = View.VISIBLE
		cameraOverlayView.visibility = View.VISIBLE
	}

	/**
	 * Hides the surface and overlay, closes the camera, then stops any video or photo capture in
	 * the overlay.
	 */
	override fun onPause() {
		requireView().findViewById<ConstraintLayout>(R.id.cameraParentView).removeView(
			animationExposureProvider.provideView(requireContext())
		)
		super.onPause()
		Log.d(TAG, "CameraFragment - onPause")

		requireView().findViewById<View>(R.id.surfaceView).visibility = View.GONE
		cameraOverlayView.visibility = View.GONE

		cameraViewModel.closeCamera()
		cameraOverlayView.stopVideoRecording()
		cameraOverlayView.stopPhotoCapturing()
	}

	/**
	 * Each start clears any leftover photo capture state in the overlay.
	 */
	override fun onStart() {
		super.onStart()
		cameraOverlayView.resetStateAfterTakePhoto()
	}

	/**
	 * Destroys the camera, detaches the overlay and nulls it so later access throws, and resets
	 * galleryThumbsObserved so the next view registers the thumbs observer again.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		cameraViewModel.destroyCamera()
		requireView().findViewById<ConstraintLayout>(R.id.cameraParentView).removeView(cameraOverlayView)
		_cameraOverlayView = null
		galleryThumbsObserved = false
	}

	/**
	 * The provider returns nothing, an intent to launch (the picked track then arrives in the
	 * callback), or the content itself. Both non-null paths end in handleMusicTrack.
	 */
	private fun handlePickMusicFromSource(trackData: TrackData?) {
		cameraViewModel.requestTrack(requireContext(), trackData).also { result ->
			when (result) {
				null -> Unit
				is ContentFeatureProvider.Result.RequestUi -> {
					cameraViewModel.handleTrack(WeakReference(this), result.intent) {
						handleMusicTrack(it)
					}
				}
				is ContentFeatureProvider.Result.Content -> {
					handleMusicTrack(result.content)
				}
			}
		}
	}

    /**
     * Observer of activeAudioTrack. It shows the title, or null when there is no track. The
     * timeline mode is rebuilt and pushed only when the view model reports the selection changed.
     */
    private fun setCameraMusicTrack(track: TrackData?) {
        cameraOverlayView.setTrackName(track?.title)
        val musicTrackChanged = cameraViewModel.updateSelectedMusicTrack(track)
        if (musicTrackChanged) {
            defineTimelineMode()
            setTimeLineMode()
        }
    }

	/**
	 * A null track clears the music. A track without a readable local file needs gallery
	 * permission, otherwise the music is cleared. Anything else is validated against the minimum
	 * chunk length. A result other than ACCEPTABLE shows its description and returns, leaving the
	 * previous active track in place. Only an accepted track is set active.
	 */
	override fun handleMusicTrack(trackData: TrackData?) {
		// True only for a file Uri whose file can be read. The elvis applies before &&, so a null
		// track or Uri gives false, and the !! calls run only after the Uri was found to be a file
		// Uri.
		val fileExists = trackData?.localUri?.isFileUrl ?: false
				&& trackData!!.localUri!!.toFile().canRead()

		// In case we got data, check if we could continue
		trackData?.let { data ->
			if (fileExists.not()
				&& !requireActivity().permissionsGranted(permissionsForGallery)) {
				cameraViewModel.clearMusicTrack()
				return
			}

			val result = cameraViewModel.trackDataValidator.validateByUri(data.localUri, cameraViewModel.minRecordedChunkVideoDurationMs)
			if (result != TrackDataValidationResult.ACCEPTABLE) {
				requireContext().run {
					result.getDescription(this)?.let { showTopToast(it) }
				}
				return
			}
		} ?: run {
			cameraViewModel.clearMusicTrack()
			return
		}

		cameraViewModel.setActiveAudioTrack(trackData)
	}

	/**
	 * Rebuilds the mode from the view model's current maximum total duration. setTimeLineMode must
	 * follow for the overlay to see the change.
	 */
	private fun defineTimelineMode() {
		timeLineMode = TimeLineRecorderView.TimeLineMode(
			maxDurationMs = cameraViewModel.maxRecordedTotalVideoDurationsMs
		)
	}

	private fun setTimeLineMode() {
		cameraOverlayView.setTimeLineMode(timeLineMode)
	}

	/**
	 * Handles back in priority order. A running recording is stopped. Otherwise, only when both
	 * the recording and photo animations are idle, it stops a photo capture, closes speed options,
	 * closes an open effects state, asks to discard changes, or closes. While an animation is not
	 * idle, the press is absorbed. Every branch returns true.
	 */
	fun handleBackPressed(): Boolean {
		return if (cameraOverlayView.isVideoRecording) {
			cameraOverlayView.stopVideoRecording()
			true
		} else if (cameraOverlayView.videoRecordingState == CameraRecordingAnimationProvider.VideoState.Idle
			&& cameraOverlayView.photoCapturingState == CameraRecordingAnimationProvider.PhotoState.Idle) {
			when {
				cameraOverlayView.isPhotoCapturing -> {
					cameraOverlayView.stopPhotoCapturing()
                    true
				}
				cameraViewModel.isSpeedOptionsState() -> {
					resetState()
					true
				}
				!cameraViewModel.isNormalState() -> {
					onCloseEffects()
					true
				}
				cameraViewModel.containsChanges() -> {
					showDiscardAllChangesDialog()
					true
				}
				else -> {
					handleClose()
					true
				}
			}
		} else true
	}

	override fun resetState() {
		cameraViewModel.handleState(CameraViewState.NORMAL)
	}

	/**
	 * Removes the last clip from the overlay, clears the limit flag, removes it from the timeline,
	 * deletes its file by Uri, and refreshes durations. checkNotNull throws on an empty timeline,
	 * so callers check isEmpty first.
	 */
	internal fun deleteLastRecord() {
		cameraOverlayView.deleteLast()
		cameraOverlayView.isVideoRecordingLimitReached = false
		val item =
				checkNotNull(cameraViewModel.videoRecordingTimeline.removeLast()) { "Last record must exist!" }
		val uri = item.sourceUri
		cameraViewModel.deleteRecording(uri)
		onVideoListChange()
	}

	private fun onVideoRecordingCleared() {
		cameraOverlayView.deleteVideoRecordedEntries()
		cameraViewModel.clearMusicTrack()
		onVideoListChange()
	}

	/**
	 * Copies feature flags from the camera config and view model into the overlay. It binds the
	 * buttons through the injected ActionHandler so repeated taps within its interval act once,
	 * then installs providers, formatters and limits. actionCallback is assigned just before
	 * invalidateCameraUI.
	 */
	private fun initOverlay() {
		cameraOverlayView.apply {
			supportsInfoAndPerformanceViews = cameraViewModel.cameraConfig.showCameraInfoAndPerformance
			supportsFlashlight = cameraViewModel.cameraConfig.supportsFlashlight
			supportsMuteMic = cameraViewModel.cameraConfig.supportsMuteMic
			supportsPip = cameraViewModel.pipApplied
			// Beautification and masks need both the config flag and canApplyAReffects.
			supportsBeautification = cameraViewModel.cameraConfig.supportsBeautificationEffect && cameraViewModel.canApplyAReffects
			supportsColorEffects = cameraViewModel.cameraConfig.supportsColorEffects
			supportsMasks = cameraViewModel.cameraConfig.supportsMasks && cameraViewModel.canApplyAReffects
			supportsMultiRecords = cameraViewModel.cameraConfig.supportsMultiRecords
			supportsSpeedRecording = cameraViewModel.cameraConfig.supportsSpeedRecording
			supportsSwitchFacing = cameraViewModel.cameraConfig.supportsSwitchFacing
			supportsExternalMusic = cameraViewModel.supportsExternalMusic
			takePhotoOnTap = cameraViewModel.canTakePhoto
		}

		val actionHandler: ActionHandler by inject()
		cameraOverlayView.setActionPerIntervalHandler(actionHandler)

		// Collapses the effects panel only when the view model is in the expanded state.
		val hideEffects = {
			if (cameraViewModel.isExpandState()) {
				cameraOverlayView.toggleShowEffects()
			}
		}

		cameraOverlayView.cameraOverlaySwitchBtn.handleOneActionPerInterval(actionHandler) {
			cameraViewModel.toggleCameraFacing()
		}

		cameraOverlayView.cameraOverlayFlashlightBtn.handleOneActionPerInterval(actionHandler) {
			cameraViewModel.toggleEnableFlashlight()
		}

		cameraOverlayView.cameraOverlayMuteMicBtn.handleOneActionPerInterval(actionHandler) {
			cameraViewModel.toggleEnableMicrophone()
		}

		cameraOverlayView.musicIconView.handleOneActionPerInterval(actionHandler) {
			handlePickMusicFromSource(cameraViewModel.getMusicTrackData())
		}

		// After toggling, the new state is read back from beautificationEffectsAppliedData, and a
		// missing value counts as off. Turning beauty on collapses the effects panel before the UI
		// and toast are updated.
		cameraOverlayView.cameraOverlayBeautyBtn.handleOneActionPerInterval(actionHandler) {
			cameraViewModel.toggleEnableBeauty()
			val newState = cameraViewModel.beautificationEffectsAppliedData.value?.peekContent() == true
			if (newState) {
				hideEffects()
			}
			handleBeautification(newState, true)
		}

		cameraOverlayView.cameraOverlayColorEffectsBtn.handleOneActionPerInterval(actionHandler) {
			cameraViewModel.handleState(CameraViewState.TOGGLE_COLOR_EFFECTS)
		}

		cameraOverlayView.cameraOverlayMasksBtn.handleOneActionPerInterval(actionHandler) {
			cameraViewModel.handleState(CameraViewState.TOGGLE_MASKS)
		}

		// Marks the last clip for deletion and asks for confirmation. Confirming deletes it, while
		// declining or going back only unmarks it. Nothing happens on an empty timeline.
		cameraOverlayView.cameraOverlayDeleteLastBtn.handleOneActionPerInterval(actionHandler) {
			if (!cameraViewModel.videoRecordingTimeline.isEmpty()) {
				cameraOverlayView.markDeletableEntry()
				cameraViewModel.confirmationDialogProvider.show(
					childFragmentManager, CameraAlertType.DELETE_LAST_VIDEO, false,
					doOnPositive = { deleteLastRecord() },
					doOnNegative = { cameraOverlayView.resetDeletableEntry() },
					doOnBack = { cameraOverlayView.resetDeletableEntry() }
				)
			}
		}

		// Goes through the overlay's actionCallback, which is overlayViewCallback, so onNext also
		// turns the flashlight off.
		cameraOverlayView.cameraOverlayNextBtn.handleOneActionPerInterval(actionHandler) {
			if (cameraViewModel.videoRecordingTimeline.isPrepared()) cameraOverlayView.actionCallback?.onNext()
		}

		// Same leave flow as the back callback. If handleBackPressed returns false, the callback
		// is disabled, the session is cleared, and back is re-dispatched once clearSessionData
		// emits.
		cameraOverlayView.cameraOverlayCloseView.handleOneActionPerInterval(actionHandler) {
			val handled = handleBackPressed()
			if (!handled) {
				backPressedCallback.isEnabled = false

				cameraViewModel.clearLastSession()
				with(cameraViewModel.clearSessionData) {
					observe(
						viewLifecycleOwner,
						observeEvent {
							requireActivity().onBackPressed()
						})
				}

				cameraViewModel.cancelLut()
				cameraViewModel.cancelMask()
			}
		}

		// With gallery permission it opens the gallery in NORMAL mode. Otherwise it asks the
		// activity, which must implement GalleryPermissionRequestHandler.
		cameraOverlayView.cameraOverlayGalleryBtn.handleOneActionPerInterval(actionHandler) {
			if (requireActivity().permissionsGranted(permissionsForGallery)) {
				openGallery(OpenGalleryMode.NORMAL)
			} else {
				(requireActivity() as GalleryPermissionRequestHandler)
						.onGalleryPermissionsRequest()
			}
		}

		cameraOverlayView.bgEffectOpenGalleryBtn.setOneFirePerIntervalClickListener {
			if (requireActivity().permissionsGranted(permissionsForGallery)) {
				openGallery(OpenGalleryMode.FEATURE_BACKGROUND)
			} else {
				(requireActivity() as GalleryPermissionRequestHandler)
						.onGalleryPermissionsRequest()
			}
		}

		// Sets the mode before requesting, so onGalleryPermissionsGranted passes the result to the
		// background container setup.
		cameraOverlayView.bgEffectGalleryPermissionBtn.setOneFirePerIntervalClickListener {
			openGalleryMode = OpenGalleryMode.FEATURE_BACKGROUND
			(requireActivity() as GalleryPermissionRequestHandler)
					.onGalleryPermissionsRequest()
		}

		cameraOverlayView.cameraOverlaySpeedBtn.handleOneActionPerInterval(actionHandler) {
			cameraOverlayView.showSpeedOptions(show = true)
		}

		// The timer provider handles the tap with the current timer state and the button as
		// context, then the view state returns to NORMAL.
		cameraOverlayView.cameraOverlayTimerBtn.handleOneActionPerInterval(actionHandler) {
			cameraViewModel.timerActionProvider.handleAction(this@CameraFragment, cameraViewModel.timerStateData.value, cameraOverlayView.cameraOverlayTimerBtn)
			resetState()
		}

		cameraOverlayView.cameraOverlayPipBtn.handleOneActionPerInterval(actionHandler) {
			openPipDialog()
		}

		cameraOverlayView.cameraOverlayDebugBtn.handleOneActionPerInterval(actionHandler) {
			cameraOverlayView.cameraConfigViewerParentView.run { isVisible = !isVisible }
		}

		cameraOverlayView.cameraConfigViewerCloseView.handleOneActionPerInterval(actionHandler) {
			cameraOverlayView.cameraConfigViewerParentView.isVisible = false
		}

		// Each get() resolves the provider from Koin by the setter's parameter type.
		cameraOverlayView.setRecordingAnimationProvider(get())
		cameraOverlayView.setTimerAnimationProvider(get())
		cameraOverlayView.setTimerStateProvider(cameraViewModel.timerStateProvider)
		cameraOverlayView.setTimerActionProvider(cameraViewModel.timerActionProvider)
		// An initial timer state is applied only when the provider returns one for this button.
		cameraViewModel.timerStateProvider.getInitialState(cameraOverlayView.cameraOverlayTimerBtn)?.let { cameraViewModel.setTimerState(it) }
		cameraOverlayView.setImageLoader(imageLoader)
		cameraOverlayView.setDurationFormatter(durationFormatter)
		cameraOverlayView.setTimeLineDurationFormatter(timelineDurationFormatter)
		cameraOverlayView.setMaxBackgroundVideoDurationMs(cameraViewModel.cameraConfig.maxRecordedTotalVideoDurationMs)
		cameraOverlayView.setTimeLineMode(timeLineMode)
		updateCloseButtonState()
		cameraOverlayView.actionCallback = overlayViewCallback
		cameraOverlayView.invalidateCameraUI()
	}

	/**
	 * The close button switches to its drafts variant only while the current draft is being
	 * edited.
	 */
	private fun updateCloseButtonState() {
		val currentDraftInEdit = cameraViewModel.isCurrentDraftInEdit()
		val state = if (currentDraftInEdit) CameraCloseButtonState.DRAFTS else CameraCloseButtonState.NORMAL
		cameraOverlayView.setCloseButtonState(state)
	}

	/**
	 * A null Uri is ignored. Otherwise the Uri is converted into a gallery resource and selected
	 * for background separation.
	 */
	fun setResourceForBackground(uri: Uri?) {
		if (uri == null) return
		val simpleGalleryResource = cameraViewModel.convertToSimpleGalleryResource(uri)
		cameraViewModel.selectForBgSeparation(simpleGalleryResource)
	}

	/**
	 * Records the mode and turns the flashlight off. It then either launches the returned intent
	 * and forwards its picks, or forwards the content directly. A null list becomes empty, and a
	 * null provider result does nothing.
	 */
	private fun openGallery(mode: OpenGalleryMode) {
		openGalleryMode = mode
		cameraViewModel.setEnableFlashlight(false)
		cameraViewModel.requestMediaData(requireContext(), mode).also { result ->
			when (result) {
				null -> Unit
				is ContentFeatureProvider.Result.RequestUi -> {
					cameraViewModel.handleMediaData(WeakReference(this), result.intent) {
						// openGalleryMode is read when the picks arrive, not when the gallery was
						// launched, so a later openGallery call changes the mode reported here.
						galleryResultHandler?.handleGalleryResult(openGalleryMode, it ?: emptyList())
					}
				}
				is ContentFeatureProvider.Result.Content -> {
					galleryResultHandler?.handleGalleryResult(openGalleryMode, result.content ?: emptyList())
				}
			}
		}
	}

	/**
	 * NORMAL reopens the gallery only on a grant. FEATURE_BACKGROUND passes the result to the
	 * container setup whether granted or not.
	 */
	override fun onGalleryPermissionsGranted(granted: Boolean) {
		when (openGalleryMode) {
			OpenGalleryMode.NORMAL -> {
				if (granted) {
					openGallery(OpenGalleryMode.NORMAL)
				}
			}
			OpenGalleryMode.FEATURE_BACKGROUND -> {
				cameraOverlayView.setupBackgroundMaskContainer(granted)
			}
			else -> { /* do nothing */ }
		}
	}

	/**
	 * Without gallery permission, the empty gallery icon is shown and openCamera is told so. A
	 * denial does nothing here.
	 */
	override fun onCameraPermissionsGranted(granted: Boolean) {
		if (granted) {
			val isGalleryPermissionsGranted = requireActivity()
				.permissionsGranted(permissionsForGallery)
			if (!isGalleryPermissionsGranted) {
				cameraOverlayView.showEmptyGalleryIcon()
			}
			cameraViewModel.openCamera(isGalleryPermissionsGranted)
		}
	}


	/**
	 * Shows a confirmation dialog in the child fragment manager. Blocks the caller omits default
	 * to doing nothing.
	 */
	private fun showConfirmationDialogInternal(
		alertType: AlertType,
		canceledOnTouchOutside: Boolean = false,
		positiveBlock: () -> Unit = {},
		negativeBlock: () -> Unit = {},
		doOnBack: () -> Unit = {}
	) {
		cameraViewModel.confirmationDialogProvider.show(
			childFragmentManager, alertType, canceledOnTouchOutside,
			doOnPositive = positiveBlock, doOnNegative = negativeBlock, doOnBack = doOnBack
		)
	}

	/**
	 * Collects each clip's durationMs in timeline order, tells the view model the length changed,
	 * then hands the list to the overlay.
	 */
	private fun onVideoListChange() {
		val ids = mutableListOf<Long>().apply {
			addAll(cameraViewModel.videoRecordingTimeline.list().map { it.durationMs })
		}
		cameraViewModel.notifyVideoLengthChanged()
		cameraOverlayView.setVideoDurations(ids)
	}

	/**
	 * Cancels by the overlay's current effect type id, not by the tapped item's type.
	 */
	private fun onCancelEffect() {
		when (cameraOverlayView.getEffectTypeId()) {
			1000 -> {
				cameraViewModel.cancelLut()
			}
			1001 -> {
				cameraViewModel.cancelMask()
			}
		}
	}

	private fun onEffectSelected(arEffect: ArEffect) {
		when (arEffect.typeId) {
			1000 -> cameraViewModel.applyLutEffect(arEffect.uri)
			1001 -> cameraViewModel.applyMaskEffect(arEffect)
		}
	}

	/**
	 * Clears the carousel, then observes the LUT or mask list. The second argument is true when
	 * the requested state differs from the overlay's state at delivery time. A value delivered at
	 * once during observe sees the old state and gets true, while later deliveries after the
	 * assignment below get false.
	 */
	private fun showEffects(effectType: Int, state: CameraViewState) {
		cameraOverlayView.clearEffects()
		when (effectType) {
			1000 -> {
				cameraViewModel.checkableLutsData
					.nonNull()
					.observe(viewLifecycleOwner) {
						cameraOverlayView.apply {
							showEffects(it, state != this.state)
						}
					}
			}
			1001 -> {
				// Mask effects are prepared before their list is observed.
				cameraViewModel.prepareMaskEffects()
				cameraViewModel.checkableMasksData
					.nonNull()
					.observe(viewLifecycleOwner) {
						cameraOverlayView.apply {
							showEffects(it, state != this.state)
						}
					}
			}
		}
		cameraOverlayView.state = state
	}

	/**
	 * An empty timeline shows the too-short message. A prepared timeline goes to the trimmer when
	 * trimming is supported, otherwise to the editor. Any other case also shows the message and,
	 * without multi-record support, deletes the last clip.
	 */
	private fun moveNextScreen() {
		when {
			cameraViewModel.videoRecordingTimeline.isEmpty() -> {
				context?.showTopToast(makeRecordedVideoTooShortMessage())
			}

			cameraViewModel.videoRecordingTimeline.isPrepared() -> {
                if (cameraViewModel.supportsTrimRecordedVideo) {
                    notifyOpenTrimmer(cameraViewModel.videoRecordingTimeline.list())
                } else {
                    openEditor(cameraViewModel.videoRecordingTimeline.list())
                }
			}

			else -> {
				context?.showTopToast(makeRecordedVideoTooShortMessage())
				if (!cameraViewModel.cameraConfig.supportsMultiRecords) {
					deleteLastRecord()
				}
			}
		}
	}

	/**
	 * Fills the minimum total duration, in whole seconds, into a MessageFormat pattern, then puts
	 * that into the outer String.format pattern. toSeconds truncates, so 3500 ms becomes 3.
	 */
	private fun makeRecordedVideoTooShortMessage(): String {
		return String.format(
			getString(R.string.message_record_first_video),
			MessageFormat.format(
				getString(R.string.message_record_video_duration),
				TimeUnit.MILLISECONDS.toSeconds(cameraViewModel.cameraConfig.minRecordedTotalVideoDurationMs)
			)
		)
	}

	private fun notifyOpenTrimmer(videos: List<VideoDetails>) {
		actionCallback?.onCameraOpenTrimmer(videos, cameraViewModel.getMusicTrackData())
	}

	private fun openEditor(videos: List<VideoDetails>) {
		actionCallback?.onCameraOpenEditor(videos, cameraViewModel.getMusicTrackData())
	}

	/**
	 * Turns the flashlight off and shows the blurred photo in the wait dialog. The
	 * generatedVideoData observer hides it again.
	 */
	private fun handleTakenPhoto(photo: Bitmap) {
		cameraViewModel.setEnableFlashlight(false)
		requireView().findViewById<WaitDialogView>(R.id.cameraWaitDialog).let { waitDialog ->
			waitDialog.visibility = View.VISIBLE
			waitDialog.showBlurPicture(photo)
		}
	}

	/**
	 * Adds a clip only if the timeline does not already contain it, then refreshes the duration
	 * list.
	 */
	private fun handleRecordedVideo(videoRecord: VideoDetails) {
		if (!cameraViewModel.videoRecordingTimeline.contains(videoRecord)) {
			cameraViewModel.videoRecordingTimeline.add(videoRecord)
			onVideoListChange()
		}
	}

	/**
	 * An empty timeline leaves at once through the session-clearing flow. Otherwise the user must
	 * confirm discarding all changes.
	 */
	private fun handleClose() {
		if (cameraViewModel.videoRecordingTimeline.isEmpty()) {
			backPressedCallback.isEnabled = false

			cameraViewModel.clearLastSession()
			with(cameraViewModel.clearSessionData) {
				observe(
					viewLifecycleOwner,
					observeEvent {
						requireActivity().onBackPressed()
					})
			}

			cameraViewModel.cancelLut()
			cameraViewModel.cancelMask()
		} else {
			showDiscardAllChangesDialog()
		}
	}

	private fun finishInternal() {
        backPressedCallback.isEnabled = false

        cameraViewModel.clearLastSession()
        with(cameraViewModel.clearSessionData) {
            observe(
                    viewLifecycleOwner,
                    observeEvent {
                        // The callback is disabled, so the host handles this back press
                        requireActivity().onBackPressed()
                    })
        }

        cameraViewModel.cancelLut()
        cameraViewModel.cancelMask()
    }


	/**
	 * Confirming runs the same session-clearing leave flow. Declining or going back uses the empty
	 * default blocks.
	 */
	private fun showDiscardAllChangesDialog() {
		showConfirmationDialogInternal(
			CameraAlertType.RESET_ALL,
			false,
			positiveBlock = {
				backPressedCallback.isEnabled = false

				cameraViewModel.clearLastSession()
				with(cameraViewModel.clearSessionData) {
					observe(
						viewLifecycleOwner,
						observeEvent {
							requireActivity().onBackPressed()
						})
				}

				cameraViewModel.cancelLut()
				cameraViewModel.cancelMask()
			}
		)
	}

	private fun showBeautyToast(hasBeauty: Boolean) {
		val message = if (hasBeauty) {
			getString(R.string.notification_beautifier_on)
		} else {
			getString(R.string.notification_beautifier_off)
		}
		context?.showTopToast(message)
	}

	/**
	 * Registers observers that keep the overlay in step with effect, state, capture, facing,
	 * speed, flashlight and microphone data.
	 */
	private fun handleStateChanges() {
		cameraViewModel.maskEffectAppliedData.nonNull().observe(
			viewLifecycleOwner,
			{ isEffectApplied ->
				cameraOverlayView.setMaskApplied(isEffectApplied)
			}
		)

		cameraViewModel.lutEffectAppliedData.nonNull().observe(
			viewLifecycleOwner,
			{ isEffectApplied ->
				cameraOverlayView.setColorEffectApplied(isEffectApplied)
			}
		)

		// Color effects and masks each open their carousel, and only masks sets isMasksVisible.
		// TEXT_ON_MASK hides the whole overlay. Every other state closes masks, shows the overlay
		// and copies the state into it.
		cameraViewModel.state.nonNull().observe(viewLifecycleOwner) {
			when (it) {
				CameraViewState.TOGGLE_COLOR_EFFECTS -> {
					showEffects(1000, it)
					setMasksVisible(false)
				}
				CameraViewState.TOGGLE_MASKS -> {
					showEffects(1001, it)
					setMasksVisible(true)
				}
				CameraViewState.TEXT_ON_MASK -> {
					cameraOverlayView.visibility = View.GONE
				}
				else -> {
					setMasksVisible(false)
					cameraOverlayView.visibility = View.VISIBLE
					cameraOverlayView.state = it
				}
			}
		}

		cameraViewModel.beautificationEffectsAppliedData.observe(viewLifecycleOwner, observeEvent {
			handleBeautification(it, true)
		})

		// A photo converted into a video ends the capture. The flag is cleared, the clip is added
		// to the timeline, and the wait dialog shown by handleTakenPhoto is hidden.
		cameraViewModel.generatedVideoData.observe(
			viewLifecycleOwner,
			observeEvent {
				isRecordingInProgress = false
				addVideoRecordToTimeline(it)
				cameraOverlayView.resetPlayButtonAfterPhotoProcessing()

				requireView().findViewById<View>(R.id.cameraWaitDialog).visibility = View.GONE
			}
		)

		// When photos are allowed, the view model makes a video from the bitmap, and the flag
		// stays set until generatedVideoData arrives. Otherwise the flag is cleared here.
		// handleTakenPhoto runs in both cases.
		cameraViewModel.takenPhotoData.observe(
			viewLifecycleOwner,
			observeEvent {
				if (cameraViewModel.canTakePhoto) {
					cameraViewModel.makeVideo(it)
				} else {
					isRecordingInProgress = false
				}
				handleTakenPhoto(it)
			}
		)

		cameraViewModel.cameraFacing.nonNull().observe(viewLifecycleOwner) {
			cameraOverlayView.setCameraFacing(it)
		}

		cameraViewModel.videoRecordSpeed.nonNull().observe(viewLifecycleOwner) {
			cameraOverlayView.setRecordingSpeedIcon(CameraSpeed.fromSpeed(it))
		}

		// The overlay always mirrors the flashlight state, but a toast appears only when it turns
		// on.
		cameraViewModel.flashlightEnabled.nonNull().observe(viewLifecycleOwner) { isEnabled ->
			cameraOverlayView.enableFlashlight(isEnabled)

			if (isEnabled) {
				context?.showTopToast(getString(R.string.notification_flash_on))
			}
		}

		cameraViewModel.muteMicEnabled.nonNull().observe(viewLifecycleOwner) { isEnabled ->
			cameraOverlayView.setMuteMicEnabled(isEnabled)
		}
	}

	/**
	 * Updates the overlay and the view model's beauty mask, and shows the on or off toast only
	 * when asked.
	 */
	private fun handleBeautification(hasBeauty: Boolean, showToast: Boolean) {
		cameraOverlayView.enableBeautification(hasBeauty)
		cameraViewModel.handleBeautyMask(hasBeauty)

		if (showToast) {
			showBeautyToast(hasBeauty)
		}
	}

	/**
	 * Cancels any running exposure animation, then centres the view on the touch point by
	 * subtracting half its measured width on both axes. A 100 px view tapped at (400, 300) is
	 * placed at (350, 250).
	 */
	private fun playExposureAnimation(xPosition: Float, yPosition: Float) {
		context?.let { context ->
			val animationView = animationExposureProvider.provideView(context)
			animationExposureProvider.animateCancelExposure()
			animationView.x = xPosition - (animationView.measuredWidth / 2)
			animationView.y = yPosition - (animationView.measuredWidth / 2)
			animationExposureProvider.animateStartExposure()
		}
	}

	private fun hasEnoughSpaceForRecording(): Boolean {
		return if (cameraViewModel.hasEnoughSpaceForRecording()) {
			true
		} else {
			context?.showTopToast(getString(R.string.err_no_space_left))
			false
		}
	}

	/**
	 * Records whether masks are visible and turns the exposure gesture off while they are. The
	 * background separation UI shows only with masks open and a background separation effect
	 * active.
	 */
	private fun setMasksVisible(visible: Boolean) {
		isMasksVisible = visible
		requireView().findViewById<CameraGesturesView>(R.id.cameraGesturesView).isExposureGestureEnabled = !visible

		val isBackgroundSeparationApplied = visible
			&& cameraViewModel.arEffectActionProvider.value is BackgroundSeparationActionDataProvider
		cameraOverlayView.toggleBackgroundSeparationUI(isBackgroundSeparationApplied)
	}

	/**
	 * The mask listener is fetched once, when this runs. Every touch goes first to the gesture
	 * view. Lifting a finger with masks open and text support switches to text-on-mask. Otherwise,
	 * with masks open or a touch-using effect, the event goes to the mask listener. Returning true
	 * consumes every event.
	 */
	private fun setCameraTouchListener() {
		val maskTouchListener = cameraViewModel.getMaskTouchListener()
		view?.setOnTouchListener { _, event ->
			requireView().findViewById<CameraGesturesView>(R.id.cameraGesturesView).onTouch(event)
			if (isMasksVisible && cameraViewModel.maskSupportTextData.value?.peekContent() == true &&
				event.actionMasked == MotionEvent.ACTION_UP) {

				cameraViewModel.handleState(CameraViewState.TEXT_ON_MASK)
				actionCallback?.onCameraOpenTextOnMask()
			} else if (isMasksVisible || touchableEffectApplied) {
				maskTouchListener?.onTouch(view?.findViewById<View>(R.id.surfaceView), event)
			}
			true
		}
	}

	/**
	 * Replaces the timeline with the new session's clips. It clears the view model timeline and
	 * the overlay entries, refreshes, re-adds each saved clip, then reapplies the current beauty
	 * state without a toast.
	 */
	private fun updateSession(currentSession: Session) {
		updateCloseButtonState()

		cameraViewModel.videoRecordingTimeline.clear()

		cameraOverlayView.deleteVideoRecordedEntries()
		onVideoListChange()

		addRestoredVideoSessionToTimeline(currentSession)

		handleBeautification(cameraViewModel.beautificationEffectsAppliedData.value?.peekContent() == true, false)
	}

	/**
	 * Restores the saved clips in the session's stored order.
	 */
	private fun addRestoredVideoSessionToTimeline(session: Session) {
		session.videoRecords.forEach { vr ->
			addVideoRecordToTimeline(vr)
		}
	}

	/**
	 * The overlay's recorded duration is added even when handleRecordedVideo skipped the clip as
	 * already present.
	 */
	private fun addVideoRecordToTimeline(vr: VideoDetails) {
		handleRecordedVideo(vr)
		cameraOverlayView.addRecordedDuration(duration = vr.durationMs)
	}

	private fun onCloseEffects() {
		cameraViewModel.handleState(CameraViewState.NORMAL)
	}

	private fun showSpeedChangedNotification() {
		context?.showTopToast(getString(R.string.notification_speed_changed, getString(CameraSpeed.fromSpeed(cameraViewModel.videoRecordingSpeedValue).textRes)))
	}

	/**
	 * Shows the picture-in-picture settings dialog as a child fragment under a fixed tag, on the
	 * child back stack.
	 */
	private fun openPipDialog() {
		childFragmentManager
			.beginTransaction()
			.add(PipSettingsDialog.newInstance(), "PipSettingsDialog")
			.addToBackStack("PipSettingsDialog")
			.commit()
	}

	/**
	 * Shown only for a discarded session when the view model asks for it. The shown state is
	 * recorded before the popup is displayed.
	 */
	private fun showDraftsPopupIfNeeded() {
		if (sessionType == CameraSessionType.DISCARDED_SESSION &&
			cameraViewModel.shouldShowDraftsHintPopup()) {
			cameraViewModel.onDraftsHintPopupShown()
			cameraOverlayView.showDraftsPopup()
		}
	}

	companion object {
		const val TAG = "CameraFragment"
		const val EXTRA_CAMERA_UI_TYPE = "EXTRA_CAMERA_UI_TYPE"
		const val EXTRA_AUDIO_TRACK_DATA = "EXTRA_AUDIO_TRACK_DATA"
		const val EXTRA_PICTURE_IN_PICTURE_VIDEO = "EXTRA_PICTURE_IN_PICTURE_VIDEOS"
		const val EXTRA_SESSION_TYPE = "EXTRA_SESSION_TYPE"

		/**
		 * Packs the four values into arguments. The Uri goes to the view model parameters, the UI
		 * and session types to the lazy fields, and the track is read back only for restored
		 * sessions.
		 */
		@JvmStatic
		fun newInstance(
			audioTrackData: TrackData?,
			pictureInPictureVideo: Uri,
			cameraUIType: CameraUIType = CameraUIType.TYPE_1,
			sessionType: CameraSessionType = CameraSessionType.NEW_SESSION
		) = CameraFragment().apply {
			arguments = bundleOf(
				EXTRA_AUDIO_TRACK_DATA to audioTrackData,
				EXTRA_PICTURE_IN_PICTURE_VIDEO to pictureInPictureVideo,
				EXTRA_CAMERA_UI_TYPE to cameraUIType,
				EXTRA_SESSION_TYPE to sessionType
			)
		}
	}

}
