package com.fenriro.sdk.cameraui.ui.widget

import android.animation.Animator
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenriro.android.sdk.camera.Facing
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.data.CameraRecordingAnimationProvider
import com.fenriro.sdk.cameraui.data.CameraTimerActionProvider
import com.fenriro.sdk.cameraui.data.CameraTimerAnimationProvider
import com.fenriro.sdk.cameraui.data.CameraTimerStateProvider
import com.fenriro.sdk.cameraui.data.TimerEntry
import com.fenriro.sdk.cameraui.data.isEnabled
import com.fenriro.sdk.cameraui.domain.CheckableSimpleGalleryResource
import com.fenriro.sdk.cameraui.ui.CameraSpeed
import com.fenriro.sdk.cameraui.ui.CameraViewState
import com.fenriro.sdk.cameraui.ui.RecordingState
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.ActionHandler
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ext.intValue
import com.fenriro.sdk.core.ext.whenStateAtLeast
import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource
import com.fenriro.sdk.core.ui.AnimatorCallback
import com.fenriro.sdk.core.ui.CheckableArEffectsAdapter
import com.fenriro.sdk.core.ui.ext.animate
import com.fenriro.sdk.core.ui.ext.animateAlpha
import com.fenriro.sdk.core.ui.ext.getIntFromOuterStyle
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.ext.permissionsForGallery
import com.fenriro.sdk.core.ui.ext.permissionsGranted
import com.fenriro.sdk.core.ui.ext.translateYAnimator
import com.fenriro.sdk.core.ui.widget.TitledImageView

import java.util.concurrent.TimeUnit

/**
 * Layout base class with no inflation code of its own: every lateinit view below and the abstract
 * *Behaviour hooks come from the subclass, which also decides what is shown when recording,
 * capture, effects and speed options start or stop.
 */
abstract class CameraOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Host-side contract that the overlay queries for limits and availability and notifies of user
     * actions; all calls go through the nullable actionCallback, so with no callback set durations
     * fall back to 0 and recording or capture requests return early.
     */
    interface OnActionCallback {
        /**
         * Read in invalidateState to set the activated look of the next button; false is used when
         * no callback is set.
         */
        fun isNextAvailable(): Boolean
        /**
         * Called only when a finished recording is processed while supportsMultiRecords is false.
         */
        fun onNext()
        /**
         * Checked by preparePhotoCapturing before a tap-to-photo capture or a photo countdown
         * starts.
         */
        fun isTakePhotoAvailable(): Boolean
        /**
         * @return максимальная продолжительность в мс
         */
        fun getMaxDurationMs(): Long

        /**
         * Время, доступное для записи.
         *
         * @return время доступное для записи в мс
         */
        fun getAvailableDurationMs(): Long

        /**
         * Минимальная продолжительность видео-чанка в мс
         *
         * @return минимальная продолжительность в мс
         */
        fun getMinChunkDurationMs(): Long

        /**
         * Задержка остановки записи, если записано меньше минимальной продолжительности чанка.
         *
         * @param currentProgressMs текущий прогресс записи в мс
         * @return время в мс, через которое запись будет остановлена
         */
        fun getStopRecordingDelayMs(currentProgressMs: Int): Long

        /**
         * Выбрана новая скорость записи
         */
        fun onSpeedChanged(speed: CameraSpeed)

        /**
         * Запуск записи
         */
        fun onStartRecording(): RecordingState

        /**
         * Подготовка ко записи видео
         */
        fun onPrepareRecording(): RecordingState

        /**
         * Остановка записи
         */
        fun onStopRecording(): RecordingState

        /**
         * Called at the end of the 100 ms slide-out animation registered as the take-picture end
         * callback in setRecordingAnimationProvider.
         */
        fun onTakePhoto()

        /**
         * Оверлей готов к отрисовке
         */
        fun onOverlayDrawn()

        /**
         * Запрос списка ресурсов для выбора фона
         */
        fun onRequestResourcesForBackground()

        /**
         * Нажатие на элемент в галерее
         */
        fun onGalleryThumbSelected(galleryResource: SimpleGalleryResource)

        /**
         * Нажатие на кнопку выбора фона
         */
        fun onApplySelectedBackground(galleryResource: SimpleGalleryResource)

        /**
         * Запрос всплывающего окна со списком черновиков.
         * @param parent [View] контейнер в котором отображается [PopupWindow]
         * @param anchor [View] рядом с которым появится [PopupWindow]
         */
        fun requestDraftsPopUp(parent: View, anchor: View): PopupWindow
    }

    /**
     * Each assignment registers a new one-shot doOnPreDraw, so onOverlayDrawn goes to whatever
     * callback is set at the next pre-draw; assigning twice before a frame yields two
     * notifications.
     */
    var actionCallback: OnActionCallback? = null
        set(value) {
            field = value
            observeWhenOverlayDrawn()
        }

    /**
     * Child views assigned by the subclass rather than by this class; initViews and most methods
     * read them, so touching any before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var guidelineLeft: Guideline
    lateinit var guidelineRight: Guideline
    lateinit var cameraOverlayTimeLineRecorderView: TimeLineRecorderView
    lateinit var cameraOverlayEffectBgContainer: ConstraintLayout
    lateinit var bgEffectGalleryListView: RecyclerView
    lateinit var cameraOverlayMusicTopBtn: TitledImageView
    lateinit var cameraOverlayMusicBottomBtn: TitledImageView
    lateinit var cameraOverlayCloseView: TitledImageView
    lateinit var cameraOverlayTopRightIconsContainer: LinearLayout
    lateinit var cameraOverlayLeftBottomIconsContainer: LinearLayout
    lateinit var cameraOverlayGalleryBtn: TitledImageView
    lateinit var cameraOverlayNextBtn: TextView
    lateinit var cameraOverlayMuteMicBtn: TitledImageView
    lateinit var cameraOverlayPipBtn: TitledImageView
    lateinit var cameraOverlayRecordButtonContainer: FrameLayout
    lateinit var cameraOverlayTimerContainer: FrameLayout
    lateinit var cameraEffectsLabel: TextView
    lateinit var cameraOverlayDeleteLastBtn: AppCompatImageView
    lateinit var cameraTopFadeGradient: AppCompatImageView
    lateinit var cameraBottomFadeGradient: AppCompatImageView
    lateinit var cameraEffectsListContainerView: LinearLayout
    lateinit var cameraOverlaySpeedPickerParentView: LinearLayout
    lateinit var cameraOverlaySpeedBtn: TitledImageView
    lateinit var cameraOverlaySpeedPickerView: ItemPickerView
    lateinit var cameraEffectsRv: RecyclerView
    lateinit var cameraEffectsParentView: LinearLayout
    lateinit var cameraOverlaySwitchBtn: TitledImageView
    lateinit var cameraOverlayFlashlightBtn: TitledImageView
    lateinit var cameraOverlayBeautyBtn: TitledImageView
    lateinit var cameraOverlayColorEffectsBtn: TitledImageView
    lateinit var cameraOverlayMasksBtn: TitledImageView
    lateinit var cameraOverlayDebugBtn: TextView
    lateinit var cameraOverlayTimerBtn: TitledImageView
    lateinit var bgEffectEmptyTextView: TextView
    lateinit var bgEffectGalleryPermissionBtn: TextView
    lateinit var bgEffectHintView: TextView
    lateinit var bgEffectOpenGalleryBtn: ImageView
    lateinit var cameraConfigViewerCloseView: AppCompatImageView
    lateinit var cameraOverlayCameraFpsView: TextView
    lateinit var cameraOverlayRenderFpsView: TextView
    lateinit var cameraOverlayExposureInfo: TextView
    lateinit var cameraConfigViewerText: TextView
    lateinit var cameraConfigViewerParentView: LinearLayout
    lateinit var cameraOverlayRemainingTime: TextView

    abstract fun invalidateCameraUI()

    /**
     * Returns the adapter already attached to bgEffectGalleryListView when it is a
     * CheckableGalleryAdapter; otherwise each read builds a new one from the current imageLoader,
     * durationFormatter and maxBackgroundVideoDurationMs. setupWithContent attaches the instance
     * it builds, after which reads share it and later changes to those three values no longer
     * reach it.
     */
    private val bgEffectsAdapter: CheckableGalleryAdapter
        get() = bgEffectGalleryListView.adapter as? CheckableGalleryAdapter
            ?: CheckableGalleryAdapter(
                imageLoader,
                durationFormatter,
                maxBackgroundVideoDurationMs
            ) { item ->
                actionCallback?.onGalleryThumbSelected(item.data)
            }

    /**
     * Built on first access, so supportsMuteMic and supportsPip must be set before then; later
     * flag changes leave the list as it was. NONE skips synchronization, so the first access
     * should come from a single thread.
     */
    protected val viewsToAnimateWhenRecording: MutableList<View> by lazy(LazyThreadSafetyMode.NONE) {
        mutableListOf(
            cameraOverlayCloseView, cameraOverlayTopRightIconsContainer,
            cameraOverlayLeftBottomIconsContainer, cameraOverlayGalleryBtn,
            cameraOverlayNextBtn
        ).apply {
            if (supportsMuteMic) add(cameraOverlayMuteMicBtn)
            if (supportsPip) add(cameraOverlayPipBtn)
        }
    }

    /**
     * The record-button container that the take-picture end animation slides down by
     * yShiftAnimationSize and fades; resetStateAfterTakePhoto restores it.
     */
    protected val bottomViewsToTranslate: List<View> by lazy(LazyThreadSafetyMode.NONE) {
        listOf(cameraOverlayRecordButtonContainer)
    }

    /**
     * The close button, slid up by the same distance in that animation, mirroring
     * bottomViewsToTranslate.
     */
    private val topViewsToTranslate: List<View> by lazy(LazyThreadSafetyMode.NONE) {
        listOf(cameraOverlayCloseView)
    }

    /**
     * Pixel distance for the take-picture slide-out, resolved from resources once on first use.
     */
    private val yShiftAnimationSize: Float by lazy(LazyThreadSafetyMode.NONE) {
        context.resources.getDimension(R.dimen.y_shift_animation_size)
    }
    /**
     * A single listener instance serves both video and photo countdowns; playTimerAnimation writes
     * isForVideo before attaching it, so the mode always reflects the most recent countdown
     * request.
     */
    private val startTimerAnimatorListener = object : AnimatorCallback {
        var isForVideo: Boolean = true

        // Both start overloads route to the same handler so the countdown logic runs whichever
        // overload the animator invokes.
        override fun onAnimationStart(animation: Animator) {
            onAnimationStart()
        }

        override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
            onAnimationStart()
        }

        // For video, the button state and flags switch to recording when the countdown starts,
        // while the host only starts recording at its end; isVideoRecording is therefore true
        // during the countdown, which lets tryStopVideoRecording cancel it. For photo only
        // isPhotoCapturing is set now, and the capture waits for the end.
        private fun onAnimationStart() {
            if (isForVideo) {
                setPlayButtonVideoState(
                    CameraRecordingAnimationProvider.VideoState.StartRecord(
                        actionCallback?.getMaxDurationMs() ?: 0,
                        actionCallback?.getAvailableDurationMs() ?: 0
                    )
                )

                onRecordingStart()
            } else {
                onPhotoCapturingStart(withTimer = true)
            }
        }

        // The timer provider is paused first, then the real recording start or capture is issued,
        // and finally the callback is detached and the countdown view hidden so later animations
        // of the provider do not re-enter this listener.
        override fun onAnimationEnd(animation: Animator) {
            timerAnimationProvider?.pause()
            if (isForVideo) {
                startVideoRecordingInternal()
            } else {
                takePhoto()
            }
            resetTimerAnimationState()
        }

        // A cancelled countdown only cleans up; the flags set at start are reset by whoever
        // cancelled it, for example onRecordingStop or stopPhotoCapturing.
        override fun onAnimationCancel(animation: Animator) {
            resetTimerAnimationState()
        }

        private fun resetTimerAnimationState() {
            timerAnimationProvider?.setCallback(null)
            cameraOverlayTimerContainer.visibility = View.INVISIBLE
        }
    }

    private var timerAnimationProvider: CameraTimerAnimationProvider? = null
    private var timerActionProvider: CameraTimerActionProvider? = null
    private var timerStateProvider: CameraTimerStateProvider? = null
    private var recordingAnimationProvider: CameraRecordingAnimationProvider? = null
    private var imageLoader: ImageLoader? = null
    /**
     * Icon pairs ordered off then on, indexed with intValue of the matching flag in the
     * invalidate* methods.
     */
    private lateinit var beautyResourcesArray: IntArray
    private lateinit var maskResourcesArray: IntArray
    private lateinit var flashLightResourcesArray: IntArray
    private lateinit var pipResourcesArray: IntArray
    private lateinit var musicResourcesArray: IntArray
    private lateinit var switchResourcesArray: IntArray
    private lateinit var colorEffectResourcesArray: IntArray
    private lateinit var muteMicResourcesArray: IntArray
    private lateinit var musicIconPosition: MusicIconPosition

    /**
     * Speed button icons per speed: the first map while the picker is closed, the second while it
     * is open; initViews fills both for X05, X1, X2 and X3.
     */
    private val speedRecordingResourcesMap: MutableMap<CameraSpeed, Int> = mutableMapOf()
    private val speedRecordingResourcesSelectedMap: MutableMap<CameraSpeed, Int> = mutableMapOf()

    private lateinit var actionHandler: ActionHandler
    /**
     * Exposed to subclasses; this class only stores it.
     */
    protected var timelineDurationFormatter: DurationFormatter? = null
    private var durationFormatter: DurationFormatter? = null

    /**
     * Resource ids read in initViews; setCloseImageResource chooses between closeIconRes and
     * backIconRes.
     */
    private var closeIconRes: Int = 0
    private var backIconRes: Int = 0
    private var removeLastPieceIconRes: Int = 0
    /**
     * Background drawn behind the gallery thumbnail in showGalleryIconWithLastResource;
     * Resources.ID_NULL when the attribute is absent.
     */
    private var galleryBackgroundRes: Int = 0
    private var galleryEmptyRes: Int = 0
    private var iconGalleryRadius: Float = 0f
    /**
     * False when no timer state provider has been set.
     */
    protected val supportsTimer: Boolean
        get() = timerStateProvider?.supportsTimer == true
    private var beautyEnabled: Boolean = false

    private var flashlightEnabled: Boolean = false
    /**
     * Cleared for the front camera by setCameraFacing; while false, enableFlashlight is ignored
     * and the flashlight button is hidden.
     */
    protected var flashlightAllowed: Boolean = false

    /**
     * While true the overlay intercepts every touch in onInterceptTouchEvent, so the record button
     * and other children get no new gestures.
     */
    var isPhotoCapturing: Boolean = false
        private set
    private var pipEnabled: Boolean = false

    /**
     * True from onRecordingStart, including during a video countdown, until onRecordingStop.
     */
    var isVideoRecording: Boolean = false
        private set
    /**
     * Set in onRecordingStart and cleared by the recording provider's start-animation callback;
     * this class does not read it.
     */
    private var isVideoRecordingStartInProgress: Boolean = false
    /**
     * Set when onVideoRecordingFinished arrives before the button animation is Idle and consumed
     * by the end-recording callback; while set, prepareVideoRecording and tap-to-photo refuse to
     * start.
     */
    private var isFinishRecordingDelayed: Boolean = false
    /**
     * True while delayedStopRecordingCallback is posted; further stop requests return early until
     * it runs.
     */
    private var isStopRecordingDelayed: Boolean = false
    private var isCameraFacingBack: Boolean = false

    /**
     * Built once by toggleOverlayIconsVisibility from the support flags current at that moment.
     */
    protected lateinit var viewsToHideOnBackgroundMaskSelected: List<View>

    /**
     * Read to choose the close or back icon; this class itself never changes it.
     */
    protected var mainActionsShown: Boolean = true
    protected var visibleViewsToAnimateWhenRecording: List<View> = emptyList()
    private var maskApplied: Boolean = false
    private var colorEffectApplied: Boolean = false
    /**
     * Handed to onRecordingStopBehaviour when the end-recording animation finishes.
     */
    var isVideoRecordingLimitReached: Boolean = false

    /**
     * The setter forwards each change to the provider except a repeated Idle: Idle to Idle is
     * swallowed, while StopRecord assigned twice is sent twice.
     */
    var videoRecordingState: CameraRecordingAnimationProvider.VideoState =
        CameraRecordingAnimationProvider.VideoState.Idle
        private set(value) {
            if (value == CameraRecordingAnimationProvider.VideoState.Idle && field == value) {
                return
            }
            field = value
            recordingAnimationProvider?.setRecordingVideoState(value)
        }

    /**
     * Unlike videoRecordingState, every assignment reaches the provider, repeated Idle included.
     */
    var photoCapturingState: CameraRecordingAnimationProvider.PhotoState =
        CameraRecordingAnimationProvider.PhotoState.Idle
        private set(value) {
            field = value
            recordingAnimationProvider?.setRecordingPhotoState(value)
        }

    /**
     * Recorded chunk durations from setVideoDurations; a non-empty list disables the music button.
     */
    private val durationsList = mutableListOf<Long>()

    /**
     * Effects list for masks and color effects; setImageLoader injects its image loader later.
     */
    private val effectsAdapter = CheckableArEffectsAdapter(R.layout.item_camera_effect)

    /**
     * Branches compare against the old state, because the field is written last. NORMAL toggles
     * the effects panel only when leaving a masks or color state; TOGGLE_MASKS and
     * TOGGLE_COLOR_EFFECTS toggle it and set the matching label unless the previous state was the
     * other effect state, in which case neither toggle nor label change runs. Every value except
     * SPEED_OPTIONS_OPEN also closes the speed picker. Example: NORMAL to TOGGLE_MASKS toggles
     * once and sets the mask label; TOGGLE_MASKS to NORMAL toggles back.
     */
    var state: CameraViewState = CameraViewState.NORMAL
        set(value) {
            when (value) {
                CameraViewState.NORMAL -> if (state == CameraViewState.TOGGLE_MASKS || state == CameraViewState.TOGGLE_COLOR_EFFECTS) toggleShowEffects()
                CameraViewState.TOGGLE_MASKS -> if (state != CameraViewState.TOGGLE_COLOR_EFFECTS) {
                    toggleShowEffects()
                    cameraEffectsLabel.setText(R.string.label_camera_effects_mask)
                }
                CameraViewState.TOGGLE_COLOR_EFFECTS -> if (state != CameraViewState.TOGGLE_MASKS) {
                    toggleShowEffects()
                    cameraEffectsLabel.setText(R.string.label_camera_effects_luts)
                }
                CameraViewState.SPEED_OPTIONS_OPEN -> showSpeedOptions(true)
                else -> { /* no op */
                }
            }
            if (value != CameraViewState.SPEED_OPTIONS_OPEN) {
                showSpeedOptions(false)
            }
            field = value
        }

    /**
     * Supplies the close button description; DRAFTS forces the back icon in setCloseImageResource.
     */
    private var cameraCloseButtonState: CameraCloseButtonState = CameraCloseButtonState.NORMAL
    var supportsMuteMic: Boolean = false
    private var muteMicEnabled: Boolean = false
    var supportsMultiRecords: Boolean = false
    var supportsPip: Boolean = false
    var supportsBeautification: Boolean = false
    var supportsMasks: Boolean = false
    var supportsColorEffects: Boolean = false
    var supportsFlashlight: Boolean = false
    var supportsInfoAndPerformanceViews: Boolean = false
    protected var musicTrackName: String? = null
    /**
     * From the icon_music_show_track_name attribute; decides whether setTrackName rewrites the
     * music button description.
     */
    private var showTrackName: Boolean = false
    /**
     * Mirrors the last showSpeedOptions argument and picks which speed icon map is used.
     */
    private var speedOptionsShown: Boolean = false
    /**
     * Null until setRecordingSpeedIcon runs; showSpeedOptions re-applies it only when set.
     */
    private var selectedCameraSpeed: CameraSpeed? = null
    /**
     * When true, a short tap takes a photo and a hold records video; when false, a press under 300
     * ms starts recording and leaves it running, a longer hold records until release, and a later
     * press stops it.
     */
    var takePhotoOnTap: Boolean = false
    /**
     * Wall-clock time of the last accepted ACTION_DOWN, or NOT_TRACKED_CLICK_TIME when the
     * debounce rejected it, so the following ACTION_UP is not treated as a tap.
     */
    private var playClickedAt = NOT_TRACKED_CLICK_TIME
    /**
     * Reaches the gallery adapter only at the moment that adapter is built.
     */
    private var maxBackgroundVideoDurationMs = 60_000L

    /**
     * Posted by tryStopVideoRecording for chunks shorter than the minimum; it clears the pending
     * flag before stopping so later stop requests work again.
     */
    private val delayedStopRecordingCallback = Runnable {
        isStopRecordingDelayed = false
        onRecordingStop()
    }
    /**
     * Last entry from setTimerState; null or a disabled entry means no countdown.
     */
    private var currentTimerState: TimerEntry? = null
    var supportsSpeedRecording: Boolean = true

    var supportsExternalMusic: Boolean = true
    var supportsSwitchFacing: Boolean = true
    /**
     * From icon_camera_switch_animate; when false, setCameraFacing leaves the switch icon's
     * rotation alone.
     */
    private var animateCameraSwitch: Boolean = true

    /**
     * Posted 300 ms after ACTION_DOWN in tap-to-photo mode so a release before then can remove it
     * and take a photo instead; startVideoRecording runs it at once.
     */
    private val recordingButtonActionDownCallback = Runnable { startActionPlayButton() }
    /**
     * Replaceable listener whose default forwards each remaining-time value to
     * onRemainingTimeUpdateBehaviour.
     */
    var remainingTimeListener: (Long) -> Unit = { onRemainingTimeUpdateBehaviour(it) }

    /**
     * Progress in ms pushed to both the button provider and the timeline; tryStopVideoRecording
     * compares it with the minimum chunk duration. Setting it before the timeline view is assigned
     * throws.
     */
    var videoRecordingProgress: Int = 0
        set(value) {
            field = value
            recordingAnimationProvider?.setRecordingProgress(value.toLong())
            cameraOverlayTimeLineRecorderView.setRecordingProgress(value.toLong())
        }

    /**
     * Must run after the lateinit views are assigned and before any invalidate path, because
     * invalidateState reads the icon arrays and musicIconPosition that only this method sets.
     * alignIcons and placeTimeLineRecorderView each clone the current constraints and apply them,
     * so the later call builds on the earlier one's result.
     */
    fun initViews(attrs: AttributeSet?) {
        clipChildren = false
        // All styled attributes are read inside this block and the TypedArray is recycled at its
        // end, so every read must stay before recycle().
        context.obtainStyledAttributes(attrs, R.styleable.CameraOverlayView).apply {
            val ic_mask_on = getResourceId(R.styleable.CameraOverlayView_icon_mask_on, R.drawable.ic_default)
            val ic_mask_off = getResourceId(
                R.styleable.CameraOverlayView_icon_mask_off,
                R.drawable.ic_default
            )
            // Index 0 is off and 1 is on, matching intValue(maskApplied) in
            // invalidateMaskEffectBtn.
            maskResourcesArray = intArrayOf(ic_mask_off, ic_mask_on)

            // The description position comes from the theme's cameraActionButtonStyle, not this
            // view's attributes; the NONE default takes the start-aligned branch of alignIcons.
            alignIcons(TitledImageView.DescriptionPosition.getFromId(
                context.getIntFromOuterStyle(
                    R.attr.cameraActionButtonStyle,
                    R.attr.descriptionPosition,
                    TitledImageView.DescriptionPosition.NONE.id
                )
            ))

            // An id other than 0, 1 or 9 makes getFromId throw, unlike the music position, which
            // falls back to LEFT.
            timeLineRecorderPosition = TimeLineRecorderPosition.getFromId(
                getInt(
                    R.styleable.CameraOverlayView_timeline_recorder_screen_position,
                    TimeLineRecorderPosition.PARENT_BOTTOM.id
                )
            )
            // Applied only here; assigning timeLineRecorderPosition later does not move the view.
            placeTimeLineRecorderView(timeLineRecorderPosition)

            val beautificationIconOn = getResourceId(
                R.styleable.CameraOverlayView_icon_beauty_on,
                R.drawable.ic_default
            )
            val beautificationIconOff = getResourceId(
                R.styleable.CameraOverlayView_icon_beauty_off,
                R.drawable.ic_default
            )
            beautyResourcesArray = intArrayOf(beautificationIconOff, beautificationIconOn)

            val ic_flashlight_on = getResourceId(
                R.styleable.CameraOverlayView_icon_flashlight_on,
                R.drawable.ic_default
            )
            val ic_flashlight_off = getResourceId(
                R.styleable.CameraOverlayView_icon_flashlight_off,
                R.drawable.ic_default
            )
            flashLightResourcesArray = intArrayOf(ic_flashlight_off, ic_flashlight_on)

            val ic_pip_on = getResourceId(
                R.styleable.CameraOverlayView_icon_pip_on,
                R.drawable.ic_default
            )
            val ic_pip_off = getResourceId(
                R.styleable.CameraOverlayView_icon_pip_off,
                R.drawable.ic_default
            )

            pipResourcesArray = intArrayOf(ic_pip_off, ic_pip_on)

            val ic_music_on = getResourceId(
                R.styleable.CameraOverlayView_icon_music_on,
                R.drawable.ic_default
            )
            val ic_music_off = getResourceId(
                R.styleable.CameraOverlayView_icon_music_off,
                R.drawable.ic_default
            )

            musicResourcesArray = intArrayOf(ic_music_off, ic_music_on)
            val icSwitchCapturedModeBack = getResourceId(
                R.styleable.CameraOverlayView_icon_camera_switch_on,
                R.drawable.ic_default
            )
            val icSwitchCapturedModeFront = getResourceId(
                R.styleable.CameraOverlayView_icon_camera_switch_off,
                R.drawable.ic_default
            )

            // Front icon at 0 and back at 1, since invalidateCameraFacingSwitcher indexes with
            // isCameraFacingBack; the attribute named switch_on supplies the back icon.
            switchResourcesArray = intArrayOf(icSwitchCapturedModeFront, icSwitchCapturedModeBack)

            val colorEffectIconOn = getResourceId(
                R.styleable.CameraOverlayView_icon_color_on,
                R.drawable.ic_default
            )
            val colorEffectIconOff = getResourceId(
                R.styleable.CameraOverlayView_icon_color_off,
                R.drawable.ic_default
            )
            colorEffectResourcesArray = intArrayOf(colorEffectIconOff, colorEffectIconOn)

            val muteMicIconOn = getResourceId(
                R.styleable.CameraOverlayView_icon_mute_mic_on,
                R.drawable.ic_default
            )
            val muteMicIconOff = getResourceId(
                R.styleable.CameraOverlayView_icon_mute_mic_off,
                R.drawable.ic_default
            )
            muteMicResourcesArray = intArrayOf(muteMicIconOff, muteMicIconOn)

            val speedX05Selected = getResourceId(
                R.styleable.CameraOverlayView_icon_recording_speed_x0_5,
                R.drawable.ic_default
            )
            val speedX1Selected = getResourceId(
                R.styleable.CameraOverlayView_icon_recording_speed_x1,
                R.drawable.ic_default
            )
            val speedX2Selected = getResourceId(
                R.styleable.CameraOverlayView_icon_recording_speed_x2,
                R.drawable.ic_default
            )
            val speedX3Selected = getResourceId(
                R.styleable.CameraOverlayView_icon_recording_speed_x3,
                R.drawable.ic_default
            )

            val speedX05SelectedSpeedPicker = getResourceId(
                R.styleable.CameraOverlayView_icon_recording_speed_x0_5_selected,
                R.drawable.ic_default
            )
            val speedX1SelectedSpeedPicker = getResourceId(
                R.styleable.CameraOverlayView_icon_recording_speed_x1_selected,
                R.drawable.ic_default
            )
            val speedX2SelectedSpeedPicker = getResourceId(
                R.styleable.CameraOverlayView_icon_recording_speed_x2_selected,
                R.drawable.ic_default
            )
            val speedX3SelectedSpeedPicker = getResourceId(
                R.styleable.CameraOverlayView_icon_recording_speed_x3_selected,
                R.drawable.ic_default
            )
            // Icons shown on the speed button while the picker is closed.
            speedRecordingResourcesMap[CameraSpeed.X05] = speedX05Selected
            speedRecordingResourcesMap[CameraSpeed.X1] = speedX1Selected
            speedRecordingResourcesMap[CameraSpeed.X2] = speedX2Selected
            speedRecordingResourcesMap[CameraSpeed.X3] = speedX3Selected

            // Icons shown on the speed button while the picker is open.
            speedRecordingResourcesSelectedMap[CameraSpeed.X05] = speedX05SelectedSpeedPicker
            speedRecordingResourcesSelectedMap[CameraSpeed.X1] = speedX1SelectedSpeedPicker
            speedRecordingResourcesSelectedMap[CameraSpeed.X2] = speedX2SelectedSpeedPicker
            speedRecordingResourcesSelectedMap[CameraSpeed.X3] = speedX3SelectedSpeedPicker

            closeIconRes = getResourceId(
                R.styleable.CameraOverlayView_icon_close,
                R.drawable.ic_default
            )
            backIconRes = getResourceId(
                R.styleable.CameraOverlayView_icon_back,
                R.drawable.ic_default
            )
            // cameraCloseButtonState is still NORMAL here, so the close icon is shown.
            setCloseImageResource(true)

            removeLastPieceIconRes = getResourceId(
                R.styleable.CameraOverlayView_icon_remove_last_piece,
                R.drawable.ic_default
            )
            cameraOverlayDeleteLastBtn.setImageResource(removeLastPieceIconRes)

            galleryEmptyRes = getResourceId(
                R.styleable.CameraOverlayView_icon_empty_gallery,
                R.drawable.ic_default
            )
            // No default drawable: Resources.ID_NULL is passed through to
            // setImageBackgroundResource later.
            galleryBackgroundRes = getResourceId(
                R.styleable.CameraOverlayView_icon_gallery_background,
                Resources.ID_NULL
            )
            iconGalleryRadius =
                getDimension(R.styleable.CameraOverlayView_icon_gallery_radius, 0f)

            // Only the bottom margin changes; the other margins are copied from the existing
            // params so the layout's values survive.
            val marginToRecordBtn = getDimensionPixelSize(
                R.styleable.CameraOverlayView_camera_margin_to_record_button,
                0
            )
            val childLayoutParams =
                cameraOverlayRecordButtonContainer.layoutParams as MarginLayoutParams
            childLayoutParams.setMargins(
                childLayoutParams.leftMargin,
                childLayoutParams.topMargin,
                childLayoutParams.rightMargin,
                marginToRecordBtn
            )
            // Reassigning layoutParams requests a new layout with the changed margin.
            cameraOverlayRecordButtonContainer.layoutParams = childLayoutParams

            val gradientTopResId = getResourceId(
                R.styleable.CameraOverlayView_camera_gradient_top,
                Resources.ID_NULL
            )
            // Each gradient is shown only when its attribute is set; otherwise its visibility
            // stays as the layout declared.
            if (gradientTopResId != Resources.ID_NULL) {
                cameraTopFadeGradient.setImageResource(gradientTopResId)
                cameraTopFadeGradient.isVisible = true
            }

            val gradientBottomResId = getResourceId(
                R.styleable.CameraOverlayView_camera_gradient_bottom,
                Resources.ID_NULL
            )
            if (gradientBottomResId != Resources.ID_NULL) {
                cameraBottomFadeGradient.setImageResource(gradientBottomResId)
                cameraBottomFadeGradient.isVisible = true
            }

            // Unknown ids fall back to LEFT in getPositionById.
            musicIconPosition = MusicIconPosition.getPositionById(
                getInt(
                    R.styleable.CameraOverlayView_icon_music_screen_position,
                    MusicIconPosition.LEFT.posId
                )
            )
            // Hides the music button that musicIconView does not return, so a single music button
            // remains.
            switchMusicIcon()
            showTrackName =
                getBoolean(R.styleable.CameraOverlayView_icon_music_show_track_name, false)

            val effectsBg = getResourceId(
                R.styleable.CameraOverlayView_camera_effects_list_background,
                Resources.ID_NULL
            )
            // With the attribute missing this passes Resources.ID_NULL, and
            // setBackgroundResource(0) removes any background.
            cameraEffectsListContainerView.setBackgroundResource(effectsBg)

            val speedPickerBg = getResourceId(
                R.styleable.CameraOverlayView_camera_speed_picker_background,
                Resources.ID_NULL
            )
            cameraOverlaySpeedPickerParentView.setBackgroundResource(speedPickerBg)
            animateCameraSwitch = getBoolean(R.styleable.CameraOverlayView_icon_camera_switch_animate, true)

            recycle()
        }

        // The speed button starts with the closed-picker X1 icon until setRecordingSpeedIcon runs.
        val speedToSet = speedRecordingResourcesMap[CameraSpeed.X1]
        speedToSet?.let { cameraOverlaySpeedBtn.setImageResource(it) }
        // First full paint of all icons from the resources just read.
        invalidateState()

        // One inflated TextView per CameraSpeed, tagged with its enum value so the change callback
        // and setSpeed can map a view back to its speed.
        val items = CameraSpeed.values().map {
            val stub = context.layoutInflater
                .inflate(R.layout.item_speed_picker, cameraOverlaySpeedPickerView, false) as TextView
            stub.tag = it
            stub.setText(it.textRes)
            stub
        }
        // Only the first item gets the rounded option background.
        items.first().background =
            ContextCompat.getDrawable(context, R.drawable.bg_rounded_speed_option)

        cameraOverlaySpeedPickerView.setItems(items)
        // Picker changes are forwarded as-is; the overlay's own speed icon changes only when
        // setRecordingSpeedIcon is called.
        cameraOverlaySpeedPickerView.changeCallback = (object : ItemPickerView.ActionCallback {
            override fun onSelectionChanged(view: View) {
                actionCallback?.onSpeedChanged(view.tag as CameraSpeed)
            }
        })

        cameraEffectsRv.layoutManager =
            LinearLayoutManager(cameraEffectsRv.context, RecyclerView.HORIZONTAL, false)
        cameraEffectsRv.adapter = effectsAdapter
        // A null item animator makes checked-state updates redraw without the default change
        // animation.
        cameraEffectsRv.itemAnimator = null
    }

    /**
     * While a photo is capturing, every touch is taken from the children, so the record button
     * cannot start or stop anything until stopPhotoCapturingInternal clears the flag.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (isPhotoCapturing) {
            return true
        } else {
            return super.onInterceptTouchEvent(ev)
        }
    }

    /**
     * Reused for hit tests so onTouchEvent does not allocate per event.
     */
    private val utilRect = Rect()

    /**
     * Receives only touches that no child consumed. With the effects or speed panel open, an event
     * outside the panel's hit rect clicks the close button and is consumed; during photo capture,
     * or with no panel open, the event goes to ConstraintLayout's default handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isPhotoCapturing) {
            return super.onTouchEvent(event)
        }
        when (state) {
            CameraViewState.TOGGLE_COLOR_EFFECTS, CameraViewState.TOGGLE_MASKS -> cameraEffectsParentView.apply {
                getHitRect(utilRect)
                if (!utilRect.contains(event.x.toInt(), event.y.toInt())) {
                    cameraOverlayCloseView.performClick()
                    // event handled, interception not required
                    return true
                }
            }
            CameraViewState.SPEED_OPTIONS_OPEN -> cameraOverlaySpeedPickerParentView.apply {
                getHitRect(utilRect)
                if (!utilRect.contains(event.x.toInt(), event.y.toInt())) {
                    cameraOverlayCloseView.performClick()
                    // event handled, interception not required
                    return true
                }
            }
            else -> { /* No-Op */
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * LEFT keeps the bottom button and TOP the top one, matching musicIconView; the visibility of
     * the kept button is not changed here.
     */
    private fun switchMusicIcon() {
        when (musicIconPosition) {
            MusicIconPosition.LEFT -> cameraOverlayMusicTopBtn.visibility = View.GONE
            MusicIconPosition.TOP -> cameraOverlayMusicBottomBtn.visibility = View.GONE
        }
    }

    /**
     * Ids match the values of the timeline_recorder_screen_position attribute.
     */
    enum class TimeLineRecorderPosition(val id: Int) {
        PARENT_BOTTOM(0),
        PARENT_TOP(1),
        NONE(9);

        companion object {
            /**
             * first() throws NoSuchElementException when no entry has the id.
             */
            fun getFromId(id: Int): TimeLineRecorderPosition {
                return values().first { it.id == id }
            }
        }
    }

    /**
     * Set from attributes in initViews, which is the only place the timeline is positioned.
     */
    var timeLineRecorderPosition: TimeLineRecorderPosition = TimeLineRecorderPosition.PARENT_BOTTOM

    /**
     * Clones the current constraints so only the timeline and close-button edges change. The
     * opposite vertical edge is cleared so the timeline is pinned to one side, and the close
     * button follows: at the parent top when the timeline is at the bottom, below the timeline
     * when it is at the top. NONE applies the unchanged clone.
     */
    private fun placeTimeLineRecorderView(timeLineRecorderPosition: TimeLineRecorderPosition) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        when (timeLineRecorderPosition) {
            TimeLineRecorderPosition.PARENT_BOTTOM -> {
                constraintSet.connect(
                    cameraOverlayTimeLineRecorderView.id, ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
                )
                constraintSet.connect(
                    cameraOverlayTimeLineRecorderView.id, ConstraintSet.END,
                    ConstraintSet.PARENT_ID, ConstraintSet.END
                )
                constraintSet.connect(
                    cameraOverlayTimeLineRecorderView.id, ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.START
                )
                constraintSet.clear(cameraOverlayTimeLineRecorderView.id, ConstraintSet.TOP)
                //close button
                constraintSet.connect(
                    cameraOverlayCloseView.id, ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID, ConstraintSet.TOP
                )
            }
            TimeLineRecorderPosition.PARENT_TOP -> {
                constraintSet.connect(
                    cameraOverlayTimeLineRecorderView.id, ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID, ConstraintSet.TOP
                )
                constraintSet.connect(
                    cameraOverlayTimeLineRecorderView.id, ConstraintSet.END,
                    ConstraintSet.PARENT_ID, ConstraintSet.END
                )
                constraintSet.connect(
                    cameraOverlayTimeLineRecorderView.id, ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.START
                )
                constraintSet.clear(cameraOverlayTimeLineRecorderView.id, ConstraintSet.BOTTOM)
                //close button
                constraintSet.connect(
                    cameraOverlayCloseView.id, ConstraintSet.TOP,
                    cameraOverlayTimeLineRecorderView.id, ConstraintSet.BOTTOM
                )
            }
            TimeLineRecorderPosition.NONE -> {
                //do nothing
            }
        }

        constraintSet.applyTo(this)
    }

    /**
     * The right guideline always sits margin px from the end. With BOTTOM descriptions the left
     * container is centred on a guideline at margin plus half the container width; for example,
     * margin 16 and width 64 put the guideline at 48 and, for a container that wide, its edges at
     * 16 and 80. Otherwise the container starts at a guideline placed at margin.
     */
    private fun alignIcons(titledImagePosition: TitledImageView.DescriptionPosition) {
        val margin =
            context.resources.getDimensionPixelSize(R.dimen.camera_action_icon_start_margin)
        guidelineRight.setGuidelineEnd(margin)
        when (titledImagePosition) {
            TitledImageView.DescriptionPosition.BOTTOM -> {
                val leftBottomIconsContainerWidth =
                    context.resources.getDimensionPixelSize(R.dimen.action_icon_container_width)
                guidelineLeft.setGuidelineBegin(margin + leftBottomIconsContainerWidth / 2)
                cameraOverlayLeftBottomIconsContainer.gravity = Gravity.CENTER

                val constraintSet = ConstraintSet().apply { this.clone(this@CameraOverlayView) }
                constraintSet.connect(
                    cameraOverlayLeftBottomIconsContainer.id,
                    ConstraintSet.END,
                    guidelineLeft.id,
                    ConstraintSet.END
                )
                constraintSet.connect(
                    cameraOverlayLeftBottomIconsContainer.id,
                    ConstraintSet.START,
                    guidelineLeft.id,
                    ConstraintSet.START
                )
                constraintSet.connect(
                    cameraOverlayTopRightIconsContainer.id,
                    ConstraintSet.END,
                    guidelineRight.id,
                    ConstraintSet.END
                )
                constraintSet.applyTo(this)
            }
            else -> {
                guidelineLeft.setGuidelineBegin(margin)
                cameraOverlayLeftBottomIconsContainer.gravity = Gravity.START

                val constraintSet = ConstraintSet().apply { this.clone(this@CameraOverlayView) }
                constraintSet.connect(
                    cameraOverlayLeftBottomIconsContainer.id,
                    ConstraintSet.START,
                    guidelineLeft.id,
                    ConstraintSet.START
                )
                constraintSet.connect(
                    cameraOverlayTopRightIconsContainer.id,
                    ConstraintSet.END,
                    guidelineRight.id,
                    ConstraintSet.END
                )
                constraintSet.applyTo(this)
            }
        }
    }

    /**
     * Dismisses the drafts popup so it does not stay open after the overlay leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hintPopup?.dismiss()
    }

    /**
     * Both this and setCameraInfoText write the same text view, so the later call wins.
     */
    fun setConfigText(text: String) {
        cameraConfigViewerText.text = text
    }

    fun setCameraInfoText(infoText: String) {
        cameraConfigViewerText.text = infoText
    }

    /**
     * Required before the first record-button ACTION_DOWN or startVideoRecording, both of which
     * read the lateinit actionHandler.
     */
    fun setActionPerIntervalHandler(actionHandler: ActionHandler) {
        this.actionHandler = actionHandler
    }

    internal fun setPlayButtonPhotoState(newState: CameraRecordingAnimationProvider.PhotoState) {
        photoCapturingState = newState
    }

    private fun setPlayButtonVideoState(newState: CameraRecordingAnimationProvider.VideoState) {
        videoRecordingState = newState
    }

    /**
     * Starts the timeline with the available duration, 0 without a callback, and resumes the
     * button animation.
     */
    fun startRecordingAnimation() {
        cameraOverlayTimeLineRecorderView.start(actionCallback?.getAvailableDurationMs() ?: 0)
        recordingAnimationProvider?.animateResumeRecording()
    }

    /**
     * Replaces the record button view with the provider's and wires its callbacks, so it must be
     * called before recording. The touch listener returns false so the provider view keeps its own
     * touch handling; ACTION_UP reaches handlePlayButtonTouchEvent only when that view's
     * onTouchEvent claims the ACTION_DOWN, for example by being clickable.
     */
    fun setRecordingAnimationProvider(recordingAnimationProvider: CameraRecordingAnimationProvider) {
        this.recordingAnimationProvider = recordingAnimationProvider
        val view = recordingAnimationProvider.provideView(context)
        view.setOnTouchListener { _, event ->
            handlePlayButtonTouchEvent(event)
            false
        }

        cameraOverlayRecordButtonContainer.removeAllViews()
        cameraOverlayRecordButtonContainer.addView(view)
        // The start animation only clears isVideoRecordingStartInProgress.
        recordingAnimationProvider.setOnStartRecordingAnimationCallback { isVideoRecordingStartInProgress = false }
        // When isFinished is true, the button returns to Idle, a finish deferred by
        // onVideoRecordingFinished runs now, and the subclass is told recording stopped. When it
        // is false, the timeline stops with the minimum chunk duration and the host is asked to
        // stop recording.
        recordingAnimationProvider.setOnEndRecordingAnimationCallback { isFinished ->
            if (isFinished) {
                setPlayButtonVideoState(CameraRecordingAnimationProvider.VideoState.Idle)
                if (isFinishRecordingDelayed) {
                    onVideoRecordingFinishedInternal()
                    isFinishRecordingDelayed = false
                }
                onRecordingStopBehaviour(isVideoRecordingLimitReached)
            } else {
                cameraOverlayTimeLineRecorderView.stop(actionCallback?.getMinChunkDurationMs() ?: 0)
                actionCallback?.onStopRecording()
            }
        }
        // After a picture, slides the record button down and the close button up by
        // yShiftAnimationSize while fading them and the timeline to 0 over 100 ms, then asks the
        // host to take the photo; resetStateAfterTakePhoto undoes these properties.
        recordingAnimationProvider.setOnEndTakenPictureAnimationCallback {
            (bottomViewsToTranslate.map { translateYAnimator(it, yShiftAnimationSize) } +
                    topViewsToTranslate.map { translateYAnimator(it, -yShiftAnimationSize) } +
                    animateAlpha(
                        bottomViewsToTranslate + topViewsToTranslate,
                        0F
                    ) + animateAlpha(cameraOverlayTimeLineRecorderView, 0F)).toTypedArray().animate(
                duration = 100,
                endAction = {
                    actionCallback?.onTakePhoto()
                }
            )
        }
    }

    /**
     * An ACTION_DOWN either passes the actionHandler debounce or is marked untracked. In
     * tap-to-photo mode the press action is delayed 300 ms; otherwise it runs at once and toggles
     * recording. An UP within 300 ms of a tracked DOWN is a tap, which in tap-to-photo mode with
     * everything idle captures and drops the delayed action. Any other UP stops recording unless a
     * countdown runs. Example: DOWN at 0 and UP at 200 takes a photo; UP at 500 follows the
     * delayed start at 300 and stops it.
     */
    private fun handlePlayButtonTouchEvent(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A rejected DOWN resets playClickedAt, so its UP falls to the stop branch, which
                // returns early when nothing is recording.
                if (actionHandler.isLastTimeClickGreaterInterval()) {
                    playClickedAt = System.currentTimeMillis()
                    actionHandler.setLastTimeClicked(SystemClock.elapsedRealtime())
                    if (takePhotoOnTap && !isPhotoCapturing) {
                        postDelayed(recordingButtonActionDownCallback, DURATION_TO_RECOGNIZE_CLICK)
                    } else {
                        startActionPlayButton()
                    }
                } else {
                    playClickedAt = NOT_TRACKED_CLICK_TIME
                }
            }
            MotionEvent.ACTION_UP -> {
                if (recognizePlayClick()) {
                    if (takePhotoOnTap && !isFinishRecordingDelayed &&
                        videoRecordingState == CameraRecordingAnimationProvider.VideoState.Idle &&
                        photoCapturingState == CameraRecordingAnimationProvider.PhotoState.Idle
                    ) {
                        if (!isPhotoCapturing) {
                            preparePhotoCapturing()
                        } else {
                            stopPhotoCapturing()
                        }
                        removeCallbacks(recordingButtonActionDownCallback)
                    }
                } else {
                    val isTimerInProgress = timerAnimationProvider?.isInProgress() == true
                    if (!isTimerInProgress) {
                        tryStopVideoRecording()
                    }
                }
            }
        }
    }

    /**
     * Restores the translation and alpha changed by the take-picture end animation;
     * stopPhotoCapturingInternal calls it.
     */
    fun resetStateAfterTakePhoto(){
        bottomViewsToTranslate.forEach {
            it.translationY = 0f
            it.alpha = 1f
        }
        topViewsToTranslate.forEach {
            it.translationY = 0f
            it.alpha = 1f
        }
        cameraOverlayTimeLineRecorderView.alpha = 1f
    }

    /**
     * Adds the provider's countdown view to the timer container; playTimerAnimation shows the
     * container and resetTimerAnimationState hides it again.
     */
    fun setTimerAnimationProvider(timerAnimationProvider: CameraTimerAnimationProvider) {
        this.timerAnimationProvider = timerAnimationProvider
        val view = timerAnimationProvider.provideView(context)
        cameraOverlayTimerContainer.addView(view)
    }

    fun setTimerActionProvider(timerActionProvider: CameraTimerActionProvider) {
        this.timerActionProvider = timerActionProvider
    }

    fun setTimerStateProvider(timerStateProvider: CameraTimerStateProvider) {
        this.timerStateProvider = timerStateProvider
    }

    /**
     * Back rotates the switch icon to 0 degrees and front to -180 over 400 ms; any other facing
     * leaves the icon untouched.
     */
    private fun animateIconByFacing(facing: Facing) {
        val rotation = when (facing) {
            Facing.BACK -> ROTATION_FACING_BACK
            Facing.FRONT -> ROTATION_FACING_FRONT
            else -> return
        }
        // ViewPropertyAnimator starts on its own, so setting the duration is the last step needed.
        cameraOverlaySwitchBtn.imageView.animate()
            .rotation(rotation)
            .duration = DURATION_CHANGE_FACING
    }

    /**
     * The effects adapter receives the loader now; the background gallery adapter picks it up only
     * when it is built.
     */
    fun setImageLoader(imageLoader: ImageLoader) {
        this.imageLoader = imageLoader
        effectsAdapter.imageLoader = imageLoader
    }

    fun setTimeLineDurationFormatter(durationFormatter: DurationFormatter) {
        this.timelineDurationFormatter = durationFormatter
    }

    fun setDurationFormatter(durationFormatter: DurationFormatter) {
        this.durationFormatter = durationFormatter
    }

    fun setTimeLineMode(timeLineMode: TimeLineRecorderView.TimeLineMode) {
        cameraOverlayTimeLineRecorderView.setTimeLineMode(timeLineMode)
    }

    /**
     * Resets progress and corrects the timeline with the last duration, 0 for an empty list. The
     * finish step, onNext in single-record mode, runs now if the button is Idle; otherwise it
     * waits for the end-recording callback to find isFinishRecordingDelayed set.
     */
    fun onVideoRecordingFinished(newDurations: List<Long>) {
        videoRecordingProgress = 0
        cameraOverlayTimeLineRecorderView.adjustRecordedTime(newDurations.lastOrNull() ?: 0)
        if (videoRecordingState == CameraRecordingAnimationProvider.VideoState.Idle) {
            onVideoRecordingFinishedInternal()
        } else {
            isFinishRecordingDelayed = true
        }
    }

    /**
     * Replaces rather than appends the durations and repaints; the music button stays enabled only
     * while the list is empty.
     */
    fun setVideoDurations(newDurations: List<Long>) {
        durationsList.clear()
        durationsList.addAll(newDurations)
        invalidateState()
    }

    /**
     * The flashlight is allowed only for the back camera, so switching to front hides its button
     * while keeping flashlightEnabled, which shows again once the back camera returns.
     */
    fun setCameraFacing(newFacing: Facing) {
        isCameraFacingBack = newFacing == Facing.BACK
        allowedFlashlight(isCameraFacingBack)
        if (animateCameraSwitch) {
            animateIconByFacing(newFacing)
        }
        cameraOverlaySwitchBtn.contentDescription = context.getString(if (isCameraFacingBack) R.string.camera_mode_back else R.string.camera_mode_front )
        invalidateCameraFacingSwitcher()
    }

    fun allowedFlashlight(allowed: Boolean) {
        flashlightAllowed = allowed
        invalidateFlashlight()
    }

    /**
     * Ignored while the flashlight is not allowed, so a request on the front camera leaves the
     * previous flag in place.
     */
    fun enableFlashlight(enabled: Boolean) {
        if (!flashlightAllowed) return
        flashlightEnabled = enabled
        invalidateFlashlight()
    }

    fun setMuteMicEnabled(enabled: Boolean) {
        muteMicEnabled = enabled
        invalidateMicrophoneView()
    }

    fun enableBeautification(enabled: Boolean) {
        beautyEnabled = enabled
        invalidateBeautificationView()
    }

    fun markDeletableEntry() {
        cameraOverlayTimeLineRecorderView.markDeletableEntry()
    }

    fun resetDeletableEntry() {
        cameraOverlayTimeLineRecorderView.resetDeletableEntry()
    }

    fun setMaskApplied(applied: Boolean) {
        maskApplied = applied
        invalidateState()
    }

    /**
     * Shows the background panel and hides the main icons, or the reverse; when showing, the
     * gallery permission decides between the thumbnail list and the permission prompt.
     */
    fun toggleBackgroundSeparationUI(show: Boolean) {
        cameraOverlayEffectBgContainer.isVisible = show
        toggleOverlayIconsVisibility(!show)
        if(show) {
            setupBackgroundMaskContainer(
                context.permissionsGranted(permissionsForGallery)
            )
        }
    }

    /**
     * The list is fixed on the first call from the support flags and musicIconView at that moment;
     * the speed button is included only when PiP is not supported.
     */
    private fun toggleOverlayIconsVisibility(visible: Boolean) {
        if (!::viewsToHideOnBackgroundMaskSelected.isInitialized) {
            viewsToHideOnBackgroundMaskSelected = mutableListOf<View>(cameraOverlayRecordButtonContainer)
                .apply {
                    if (supportsTimer) add(cameraOverlayTimerBtn)
                    if (supportsMuteMic) add(cameraOverlayMuteMicBtn)
                    if (supportsMasks) add(cameraOverlayMasksBtn)
                    if (supportsBeautification) add(cameraOverlayBeautyBtn)
                    if (supportsColorEffects) add(cameraOverlayColorEffectsBtn)
                    if (supportsSpeedRecording && !supportsPip) add(cameraOverlaySpeedBtn)
                    if (supportsPip) add(cameraOverlayPipBtn)
                    if (supportsExternalMusic) add(musicIconView)
                }
        }
        viewsToHideOnBackgroundMaskSelected.forEach { it.visibility = if (visible) View.VISIBLE else View.GONE }
    }

    /**
     * Empty input shows the empty text instead of the list. After the diff is committed, and under
     * whenStateAtLeast(CREATED), the list scrolls to the first checked item; nothing scrolls when
     * no item is checked.
     */
    fun setBackgroundMaskThumbs(thumbs: List<CheckableSimpleGalleryResource>) {
        bgEffectGalleryListView.isVisible = thumbs.isNotEmpty()
        bgEffectEmptyTextView.isVisible = thumbs.isEmpty()
        bgEffectsAdapter.submitList(thumbs) {
            whenStateAtLeast(Lifecycle.State.CREATED) {
                thumbs.firstOrNull { it.checked }?.let {
                    val pos = thumbs.indexOf(it)
                    if(pos >= 0){
                        bgEffectGalleryListView.scrollToPosition(pos)
                    }
                }
            }
        }
    }

    fun setupBackgroundMaskContainer(hasGalleryPermission: Boolean) {
        if (hasGalleryPermission) setupWithContent() else setupWithPermissionBtn()
    }

    /**
     * Each call resets the list's layout manager and adapter, then asks the host for background
     * resources.
     */
    private fun setupWithContent() {
        bgEffectGalleryPermissionBtn.isVisible = false
        bgEffectHintView.text = context.getString(R.string.background_effect_list_hint)
        bgEffectOpenGalleryBtn.isVisible = true
        bgEffectGalleryListView.layoutManager =
            LinearLayoutManager(bgEffectGalleryListView.context, RecyclerView.HORIZONTAL, false)
        bgEffectGalleryListView.adapter = bgEffectsAdapter
        bgEffectGalleryListView.itemAnimator = null
        actionCallback?.onRequestResourcesForBackground()
    }

    /**
     * Without gallery permission only the permission button and the permission hint remain
     * visible.
     */
    private fun setupWithPermissionBtn() {
        bgEffectGalleryPermissionBtn.isVisible = true
        bgEffectGalleryListView.isVisible = false
        bgEffectEmptyTextView.isVisible = false
        bgEffectOpenGalleryBtn.isVisible = false
        bgEffectHintView.text = context.getString(R.string.background_effect_list_permission)
    }

    fun setColorEffectApplied(applied: Boolean) {
        colorEffectApplied = applied
        invalidateState()
    }

    /**
     * Remembers the speed, then picks the open-picker or closed-picker icon according to
     * speedOptionsShown; the button is activated for any speed other than CameraSpeed.DEFAULT. A
     * speed absent from the map leaves the icon unchanged.
     */
    fun setRecordingSpeedIcon(cameraSpeed: CameraSpeed) {
        selectedCameraSpeed = cameraSpeed

        val speedRes: Int? = if (speedOptionsShown) {
            speedRecordingResourcesSelectedMap[cameraSpeed]
        } else {
            speedRecordingResourcesMap[cameraSpeed]
        }

        speedRes?.let {
            cameraOverlaySpeedBtn.setImageResource(it)
            cameraOverlaySpeedBtn.isActivated = cameraSpeed != CameraSpeed.DEFAULT
        }
    }


    /**
     * The state setter calls this on every assignment. The subclass hook runs first, then the flag
     * is stored and the remembered speed icon is re-picked with the new flag.
     */
    open fun showSpeedOptions(show: Boolean) {
        showSpeedOptionsBehaviour(show)

        speedOptionsShown = show
        selectedCameraSpeed?.run { setRecordingSpeedIcon(this) }
    }

    /**
     * The description is rewritten only when showTrackName is set, falling back to the default
     * music text for null; invalidateState then switches the icon to on for any non-null name.
     */
    fun setTrackName(trackName: String?) {
        this.musicTrackName = trackName
        if (showTrackName) {
            musicIconView.setDescription(trackName ?: context.getString(R.string.control_description_music))
        }
        invalidateState()
    }

    fun setCloseButtonState(state: CameraCloseButtonState) {
        cameraCloseButtonState = state
        invalidateBackButton()
    }

    /**
     * Half alpha marks the disabled state; invalidateState enables the button only while no
     * durations are recorded.
     */
    private fun setMusicEnabled(enabled: Boolean) {
        musicIconView.apply {
            this.isEnabled = enabled
            this.alpha = if (enabled) ALPHA_VIEW_ENABLED else ALPHA_VIEW_DISABLED
        }
    }

    /**
     * Loads the thumbnail into the gallery button's image with iconGalleryRadius rounding over
     * galleryBackgroundRes.
     */
    fun showGalleryIconWithLastResource(sourceUri: Uri) {
        cameraOverlayGalleryBtn.setImageBackgroundResource(galleryBackgroundRes)
        imageLoader?.loadImage(
            view = cameraOverlayGalleryBtn.imageView,
            uri = sourceUri,
            cornerRadiusPx = iconGalleryRadius.toInt()
        )
        cameraOverlayGalleryBtn.setContentDescription(R.string.titled_image_icon_cd_resource)
    }

    private var hintPopup: PopupWindow? = null

    /**
     * Asks the host for the popup right away when layout is complete; otherwise a one-shot
     * listener waits for the next layout pass. The returned popup is kept so onDetachedFromWindow
     * can dismiss it.
     */
    fun showDraftsPopup() {
        val view = this@CameraOverlayView

        if (view.isLaidOut && !view.isLayoutRequested) {
            actionCallback?.requestDraftsPopUp(view, cameraOverlayGalleryBtn)?.also {
                hintPopup = it
            }
        } else {
            view.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    actionCallback?.requestDraftsPopUp(view, cameraOverlayGalleryBtn)?.also {
                        hintPopup = it
                    }
                }
            })
        }
    }

    /**
     * Clears the thumbnail background and shows the empty-gallery icon.
     */
    fun showEmptyGalleryIcon() {
        cameraOverlayGalleryBtn.background = null
        cameraOverlayGalleryBtn.setImageResource(galleryEmptyRes)
        cameraOverlayGalleryBtn.setContentDescription(R.string.titled_image_icon_cd_empty)
    }

    /**
     * Also cancels any countdown and removes a pending delayed press so it cannot start recording
     * afterwards.
     */
    fun stopVideoRecording() {
        tryStopVideoRecording()
        cancelTimerAnimation()
        removeCallbacks(recordingButtonActionDownCallback)
    }

    /**
     * Same cleanup as stopVideoRecording, applied to an ongoing photo capture.
     */
    fun stopPhotoCapturing() {
        stopPhotoCapturingInternal()
        cancelTimerAnimation()
        removeCallbacks(recordingButtonActionDownCallback)
    }

    fun deleteVideoRecordedEntries() {
        cameraOverlayTimeLineRecorderView.clear()
    }

    abstract fun invalidateStateBehaviour()

    /**
     * Scrolls only after the adapter has applied the list, so positions match newEffects.
     */
    fun showEffects(newEffects: List<CheckableArEffect>, isCameraViewStateChanged: Boolean) {
        effectsAdapter.submitList(newEffects) {
            whenStateAtLeast(Lifecycle.State.CREATED) {
                scrollToEffect(newEffects, isCameraViewStateChanged)
            }
        }
    }

    fun getSelectedEffect(): CheckableArEffect? = effectsAdapter.getCheckedEffect()

    /**
     * The subclass toggles the panel; the close icon then follows mainActionsShown.
     */
    fun toggleShowEffects() {
        onToggleShowEffectBehaviour()
        setCloseImageResource(mainActionsShown)
    }

    /**
     * Finds the position of the first checked effect, -1 when none is checked. It scrolls when
     * that position is past 0 or the view state just changed; a checked first item with no state
     * change leaves the scroll where the user put it.
     */
    internal fun scrollToEffect(
        effectsList: List<CheckableArEffect>,
        isCameraViewStateChanged: Boolean
    ) {
        val pos = effectsList.firstOrNull { it.checked }?.let { effectsList.indexOf(it) } ?: -1
        if (pos > 0 || isCameraViewStateChanged) {
            cameraEffectsRv.scrollToPosition(pos)
        }
    }

    fun getEffectTypeId(): Int? = effectsAdapter.getTypeId()

    fun clearEffects() {
        effectsAdapter.clear()
    }

    fun setCameraFps(fps: Int) {
        cameraOverlayCameraFpsView.text = "Camera fps: $fps"
    }

    fun setRenderFps(fps: Int) {
        cameraOverlayRenderFpsView.text = "Render fps: $fps"
    }

    /**
     * The limit is 1000 / 30 = 33 ms by integer division, one frame at 30 fps; a time of 33 or
     * more turns the text magenta, anything less yellow.
     */
    fun setExposureInfo(iso: Int, time: Int) {
        val text = "Iso=" + iso + "  " + time + "ms"
        val maxExpoMs = TimeUnit.SECONDS.toMillis(1) / FRAME_PER_SECOND
        cameraOverlayExposureInfo.text = text
        cameraOverlayExposureInfo.setTextColor(if(time >= maxExpoMs) Color.MAGENTA else Color.YELLOW)
    }

    /* INVALIDATE */
    private fun invalidateMicrophoneView() {
        // Icon index 1 when mic mute is enabled.
        cameraOverlayMuteMicBtn.setImageResource(muteMicResourcesArray[intValue(muteMicEnabled)])
        cameraOverlayMuteMicBtn.isActivated = muteMicEnabled
    }

    /**
     * The close icon is re-picked because cameraCloseButtonState may now be DRAFTS.
     */
    private fun invalidateBackButton() {
        setCloseImageResource(mainActionsShown)
        val descriptionText = context.getString(cameraCloseButtonState.descriptionRes)
        cameraOverlayCloseView.setDescription(descriptionText)
    }

    /**
     * The button is visible only when the camera allows a flashlight and the feature is supported.
     */
    private fun invalidateFlashlight() {
        cameraOverlayFlashlightBtn.setImageResource(flashLightResourcesArray[intValue(flashlightEnabled)])
        cameraOverlayFlashlightBtn.isActivated = flashlightEnabled
        cameraOverlayFlashlightBtn.isVisible = flashlightAllowed && supportsFlashlight
    }

    private fun invalidateCameraFacingSwitcher() {
        cameraOverlaySwitchBtn.setImageResource(switchResourcesArray[intValue(isCameraFacingBack)])
    }

    private fun invalidateBeautificationView() {
        cameraOverlayBeautyBtn.setImageResource(beautyResourcesArray[intValue(beautyEnabled)])
        cameraOverlayBeautyBtn.isActivated = beautyEnabled
    }

    private fun invalidateMaskEffectBtn() {
        cameraOverlayMasksBtn.setImageResource(maskResourcesArray[intValue(maskApplied)])
        cameraOverlayMasksBtn.isActivated = maskApplied
    }

    private fun invalidateColorEffectBtn() {
        cameraOverlayColorEffectsBtn.setImageResource(colorEffectResourcesArray[intValue(colorEffectApplied)])
        cameraOverlayColorEffectsBtn.isActivated = colorEffectApplied
    }

    private fun invalidatePipBtn() {
        cameraOverlayPipBtn.setImageResource(pipResourcesArray[intValue(pipEnabled)])
        cameraOverlayPipBtn.isActivated = pipEnabled
    }

    /**
     * The music button in use, chosen by musicIconPosition.
     */
    val musicIconView: TitledImageView get() = when (musicIconPosition) {
        MusicIconPosition.LEFT -> cameraOverlayMusicBottomBtn
        MusicIconPosition.TOP -> cameraOverlayMusicTopBtn
    }

    /**
     * Full repaint from stored flags: music is on when a track is set and enabled only with no
     * recorded durations; each toggle icon is refreshed; the timer icon is set only once a timer
     * state exists, activated when its duration is not 0; the next button asks the host, false
     * without one; then the subclass hook and back button run. Needs initViews first for the icon
     * arrays.
     */
    private fun invalidateState() {
        musicIconView.setImageResource(musicResourcesArray[intValue(musicTrackName != null)])
        setMusicEnabled(isDurationListEmpty())
        musicIconView.isActivated = musicTrackName != null
        invalidateBeautificationView()
        invalidateFlashlight()
        invalidatePipBtn()
        invalidateMaskEffectBtn()
        invalidateCameraFacingSwitcher()
        invalidateColorEffectBtn()
        currentTimerState?.also {
            cameraOverlayTimerBtn.setImageResource(it.iconResId)
            cameraOverlayTimerBtn.isActivated = it.durationMs != 0L
        }
        invalidateMicrophoneView()
        cameraOverlayNextBtn.isActivated = actionCallback?.isNextAvailable() ?: false
        invalidateStateBehaviour()
        invalidateBackButton()
    }

    /**
     * The minimum chunk duration, 0 without a callback, goes to the timeline with each added
     * duration.
     */
    fun addRecordedDuration(duration: Long) {
        val minDuration = actionCallback?.getMinChunkDurationMs() ?: 0
        cameraOverlayTimeLineRecorderView.addDuration(duration,minDuration)
    }

    fun setCheckedEffectActionCallback(actionCallback: CheckableArEffectsAdapter.ActionCallback) {
        effectsAdapter.actionCallback = actionCallback
    }

    fun setTimerState(timerEntry: TimerEntry?) {
        currentTimerState = timerEntry
        invalidateState()
    }

    /**
     * Ends a capture, if one is running, and repaints.
     */
    fun resetPlayButtonAfterPhotoProcessing() {
        stopPhotoCapturingInternal()
        invalidateState()
    }

    fun deleteLast() {
        cameraOverlayTimeLineRecorderView.deleteLast()
    }

    /**
     * Moves the picker selection to the view tagged with this speed.
     */
    fun setSpeed(speed: CameraSpeed) {
        cameraOverlaySpeedPickerView.setSelectedByTag(speed)
    }

    protected fun isDurationListEmpty(): Boolean = durationsList.isEmpty()

    /**
     * Programmatic start, accepted only when both button states are Idle. It records the click
     * time and debounce stamp as a real ACTION_DOWN would, so an ACTION_UP within 300 ms counts as
     * a tap, and runs the press action synchronously instead of posting it.
     */
    fun startVideoRecording() {
        if (videoRecordingState == CameraRecordingAnimationProvider.VideoState.Idle &&
            photoCapturingState == CameraRecordingAnimationProvider.PhotoState.Idle
        ) {
            playClickedAt = System.currentTimeMillis()
            actionHandler.setLastTimeClicked(SystemClock.elapsedRealtime())
            recordingButtonActionDownCallback.run()
        }
    }

    fun setMaxBackgroundVideoDurationMs(duration: Long) {
        this.maxBackgroundVideoDurationMs = duration
    }

    /**
     * With nothing active it resets progress and prepares a recording; otherwise it asks to stop,
     * which returns early during a photo capture because no video is recording.
     */
    private fun startActionPlayButton() {
        when {
            !isVideoRecording && !isPhotoCapturing -> {
                videoRecordingProgress = 0
                prepareVideoRecording()
            }
            else -> {
                tryStopVideoRecording()
            }
        }
    }

    /**
     * Requires a callback, a PREPARED answer, no deferred finish and an Idle button. With an
     * enabled timer the countdown listener later sets the flags and starts recording; otherwise
     * the flags are set, the host starts recording, and the button moves to StartRecord with the
     * max and available durations.
     */
    private fun prepareVideoRecording() {
        val callback = actionCallback ?: return
        val recordingState: RecordingState = callback.onPrepareRecording()

        if (recordingState == RecordingState.PREPARED &&
            !isFinishRecordingDelayed &&
            videoRecordingState == CameraRecordingAnimationProvider.VideoState.Idle
        ) {
            val timerEntry = currentTimerState
            if (timerEntry?.isEnabled() == true) {
                playTimerAnimation(isForVideo = true)
            } else {
                onRecordingStart()
                startVideoRecordingInternal()
                setPlayButtonVideoState(
                    CameraRecordingAnimationProvider.VideoState.StartRecord(
                        actionCallback?.getMaxDurationMs() ?: 0,
                        actionCallback?.getAvailableDurationMs() ?: 0
                    )
                )
            }
        }
    }

    /**
     * Requires the host to allow photos and an Idle photo state; an enabled timer defers the shot
     * to the countdown's end, otherwise it is taken now.
     */
    private fun preparePhotoCapturing() {
        val callback = actionCallback ?: return
        if (callback.isTakePhotoAvailable() &&
            photoCapturingState == CameraRecordingAnimationProvider.PhotoState.Idle
        ) {
            val timerEntry = currentTimerState
            if (timerEntry?.isEnabled() == true) {
                playTimerAnimation(isForVideo = false)
            } else {
                onPhotoCapturingStart()
            }
        }
    }

    /**
     * Only moves the button to Capture; onTakePhoto is invoked from the take-picture end callback
     * set in setRecordingAnimationProvider.
     */
    private fun takePhoto() {
        setPlayButtonPhotoState(CameraRecordingAnimationProvider.PhotoState.Capture)
    }

    /**
     * Does nothing when not recording. A running countdown is cancelled at once, and calls are
     * ignored while a delayed stop is pending. A user stop before the minimum chunk is posted for
     * later; any other stop is immediate. Example: minimum 1000 ms, progress 400, byUser true: the
     * stop waits getStopRecordingDelayMs(400) ms, or 1000 ms without a callback; with byUser false
     * it stops now.
     */
    fun tryStopVideoRecording(byUser: Boolean = true) {
        if (!isVideoRecording) {
            return
        }
        val callback = actionCallback
        val minDuration = callback?.getMinChunkDurationMs() ?: 0
        // During a video countdown isVideoRecording is already true, so this stops before the host
        // ever started recording.
        if (isVideoRecording && timerAnimationProvider?.isInProgress() == true) {
            onRecordingStop()
            return
        }
        if (isStopRecordingDelayed) {
            return
        }
        // too short chunk: stop is postponed
        if (byUser && videoRecordingProgress < minDuration) {
            isStopRecordingDelayed = true
            removeCallbacks(delayedStopRecordingCallback)
            val stopRecordingDelay =
                callback?.getStopRecordingDelayMs(videoRecordingProgress) ?: minDuration
            postDelayed(delayedStopRecordingCallback, stopRecordingDelay)
        } else if (isVideoRecording) {
            onRecordingStop()
        }
    }

    abstract fun onPhotoCapturingStartBehaviour()

    /**
     * With withTimer the countdown has just begun, so only the flag and subclass hook run now and
     * the countdown end calls takePhoto.
     */
    private fun onPhotoCapturingStart(withTimer: Boolean = false) {
        isPhotoCapturing = true
        if (!withTimer) {
            takePhoto()
        }
        onPhotoCapturingStartBehaviour()
    }

    abstract fun onPhotoCapturingStopBehaviour()

    abstract fun onRemainingTimeUpdateBehaviour(remainingTimeMs: Long)

    /**
     * Sets both flags before the subclass hook so the hook sees recording as active.
     */
    private fun onRecordingStart() {
        isVideoRecording = true
        isVideoRecordingStartInProgress = true
        onRecordingStartBehaviour()
    }

    abstract fun onRecordingStartBehaviour()

    abstract fun onRecordingStopBehaviour(isVideoRecordingLimitReached: Boolean = false)

    /**
     * Moves the button to StopRecord; the provider's end callback later returns it to Idle and
     * calls onRecordingStopBehaviour.
     */
    private fun onRecordingStop() {
        cancelTimerAnimation()
        isVideoRecording = false
        setPlayButtonVideoState(CameraRecordingAnimationProvider.VideoState.StopRecord)
    }

    private fun startVideoRecordingInternal() {
        actionCallback?.onStartRecording()
    }

    /**
     * Does nothing when not capturing. isPhotoCapturing is cleared last, so
     * onPhotoCapturingStopBehaviour still sees it true and touch interception lasts until the
     * reset is done.
     */
    private fun stopPhotoCapturingInternal() {
        if (!isPhotoCapturing) {
            return
        }
        setPlayButtonPhotoState(CameraRecordingAnimationProvider.PhotoState.Idle)
        resetStateAfterTakePhoto()
        onPhotoCapturingStopBehaviour()
        isPhotoCapturing = false
    }

    /**
     * In multi-record mode finishing a chunk keeps the user on the camera; otherwise the host
     * moves on.
     */
    private fun onVideoRecordingFinishedInternal() {
        if (!supportsMultiRecords) {
            actionCallback?.onNext()
        }
    }

    abstract fun onToggleShowEffectBehaviour()

    /**
     * doOnPreDraw runs once on the next pre-draw and reads actionCallback at that time.
     */
    private fun observeWhenOverlayDrawn() {
        doOnPreDraw {
            actionCallback?.onOverlayDrawn()
        }
    }

    /**
     * A tap is a tracked DOWN followed by an UP at most 300 ms later; for example, DOWN at 1000
     * and UP at 1300 is a tap, while UP at 1301 is not.
     */
    private fun recognizePlayClick(): Boolean =
        playClickedAt != NOT_TRACKED_CLICK_TIME &&
                System.currentTimeMillis() - playClickedAt <= DURATION_TO_RECOGNIZE_CLICK

    /**
     * Returns without effect when no timer state is set. Otherwise it shows the countdown
     * container and sets the listener's mode before attaching it and starting, so its callbacks
     * see the right mode.
     */
    private fun playTimerAnimation(isForVideo: Boolean) {
        val timerEntry = currentTimerState ?: return
        cameraOverlayTimerContainer.visibility = View.VISIBLE
        startTimerAnimatorListener.also {
            it.isForVideo = isForVideo
            timerAnimationProvider?.apply {
                setCallback(startTimerAnimatorListener)
                animate(timerEntry)
            }
        }
    }

    private fun cancelTimerAnimation() {
        timerAnimationProvider?.cancel()
    }

    /**
     * DRAFTS always shows the back icon; otherwise normalState true shows close and false shows
     * back.
     */
    private fun setCloseImageResource(normalState: Boolean) {
        var res = backIconRes
        if (cameraCloseButtonState == CameraCloseButtonState.DRAFTS) {
            res = backIconRes
        } else if (normalState) {
            res = closeIconRes
        }
        cameraOverlayCloseView.setImageResource(res)
        cameraConfigViewerCloseView.setImageResource(res)
    }

    abstract fun showSpeedOptionsBehaviour(show: Boolean)

    /**
     * Durations are in ms: 400 for the facing rotation and 300 for telling a tap from a hold.
     */
    companion object {
        private const val ROTATION_FACING_BACK: Float = 0F
        private const val ROTATION_FACING_FRONT: Float = -180F

        private const val DURATION_CHANGE_FACING: Long = 400L
        private const val DURATION_TO_RECOGNIZE_CLICK: Long = 300L

        private const val ALPHA_VIEW_ENABLED: Float = 1F
        private const val ALPHA_VIEW_DISABLED: Float = 0.5F

        private const val POSITION_NORMAL_EFFECT = 0
        private const val FRAME_PER_SECOND = 30
        // Sentinel for playClickedAt; currentTimeMillis values are positive, so it cannot match a
        // real press.
        private const val NOT_TRACKED_CLICK_TIME: Long = -1
    }

    /**
     * Ids match the icon_music_screen_position attribute; unknown ids map to LEFT.
     */
    private enum class MusicIconPosition(val posId: Int) {
        LEFT(0),
        TOP(1);

        companion object {
            fun getPositionById(id: Int): MusicIconPosition = values().firstOrNull { it.posId == id } ?: LEFT
        }

    }
}
