/*
 * Runs a camera capture screen. It forwards user actions to cameraHelper and arEffectHandler, and
 * receives engine events through cameraCallback, which turns them into LiveData updates. Recorded
 * chunks go into videoRecordingTimeline. That timeline, the config limits, the PiP source length,
 * the music track length and free storage together decide whether more recording is allowed. The
 * expected call order is onCreate, then initCamera, then openCamera/closeCamera as needed, and
 * finally destroyCamera, which removes the observer that initCamera registered. Music playback
 * follows the engine's recording start and stop events, resuming at a position derived from what
 * is already recorded.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.StatFs
import android.util.Log
import android.util.Size
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenriro.android.sdk.camera.CameraCallback
import com.fenriro.android.sdk.camera.CaptureMicParams
import com.fenriro.android.sdk.camera.Facing
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.cameraui.data.CameraAREffectHandler
import com.fenriro.sdk.cameraui.data.CameraConfig
import com.fenriro.sdk.cameraui.data.CameraFacingManager
import com.fenriro.sdk.cameraui.data.CameraHelper
import com.fenriro.sdk.cameraui.data.CameraPreference
import com.fenriro.sdk.cameraui.data.CameraSessionHelper
import com.fenriro.sdk.cameraui.data.CameraTimerActionProvider
import com.fenriro.sdk.cameraui.data.CameraTimerStateProvider
import com.fenriro.sdk.cameraui.data.CheckableThumbsHolder
import com.fenriro.sdk.cameraui.data.PipLayoutProvider
import com.fenriro.sdk.cameraui.data.SlideshowVideoDurationProvider
import com.fenriro.sdk.cameraui.data.TimerEntry
import com.fenriro.sdk.cameraui.data.isEnabled
import com.fenriro.sdk.cameraui.domain.CameraMuteMicConfig
import com.fenriro.sdk.cameraui.domain.CheckableSimpleGalleryResource
import com.fenriro.sdk.cameraui.domain.PipLayoutAction
import com.fenriro.sdk.cameraui.domain.PipLayoutSettings
import com.fenriro.sdk.cameraui.domain.PipSourceParams
import com.fenriro.sdk.cameraui.domain.TakePhotoNoSpaceException
import com.fenriro.sdk.cameraui.domain.TakePhotoNoTimeException
import com.fenriro.sdk.cameraui.domain.VideoRecordingTimeline
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.HardwareClassProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.isCurrentDraftInEdit
import com.fenriro.sdk.core.data.LastMediaResourceProvider
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.data.MusicPlaybackParams
import com.fenriro.sdk.core.data.Serialization
import com.fenriro.sdk.core.data.Session
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.data.TrackType
import com.fenriro.sdk.core.domain.ArEffectActionParams
import com.fenriro.sdk.core.domain.BackgroundSeparationActionDataProvider
import com.fenriro.sdk.core.domain.EffectPlayerActionDataProvider
import com.fenriro.sdk.core.domain.ImageToVideoMaker
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.domain.ProvideMediaContentContract
import com.fenriro.sdk.core.domain.ProvideTrackContract
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ext.sortWithOrder
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.core.media.RecordingParams
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.media.gallery.Empty
import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource
import com.fenriro.sdk.core.media.gallery.SimpleMediaDataProvider
import com.fenriro.sdk.core.pip.params.PiPParamsComposition
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.PopUpManager
import com.fenriro.sdk.core.ui.Speed
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.core.ui.postEmptyEvent
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.math.min
import kotlin.math.roundToLong
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.fenriro.sdk.cameraui.ui.applySelectedBackground as applySelectedBackgroundNow
import com.fenriro.sdk.cameraui.ui.clearLastSession as clearLastSessionNow
import com.fenriro.sdk.cameraui.ui.onEffectActivated as onEffectActivatedNow
import com.fenriro.sdk.cameraui.ui.startVideoRecording as startVideoRecordingEffect

/**
 * The predefinedPictureInPictureVideo argument is not stored. It is read only once, when
 * pipSourceParams is first evaluated.
 */
class CameraViewModel(
    val cameraConfig: CameraConfig,
    val supportsTrimRecordedVideo: Boolean,
    val supportsAudioRateEqVideoSpeed: Boolean,
    val confirmationDialogProvider: ConfirmationDialogProvider,
    val trackDataValidator: TrackDataValidator,
    val timerActionProvider: CameraTimerActionProvider,
    val timerStateProvider: CameraTimerStateProvider,
    val draftsPopUpManager: PopUpManager,
    internal val arEffectHandler: CameraAREffectHandler,
    internal val cameraSessionHelper: CameraSessionHelper,
    internal val audioTrackHolder: AudioTrackHolder,
    private val audioPlayer: AudioPlayer,
    private val lastMediaResourceProvider: LastMediaResourceProvider,
    private val cameraHelper: CameraHelper,
    private val imageToVideoMaker: ImageToVideoMaker,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val slideshowVideoDurationProvider: SlideshowVideoDurationProvider,
    private val hardwareClassProvider: HardwareClassProvider,
    private val musicTrackProvider: ContentFeatureProvider<TrackData?, Fragment>,
    private val mediaContentProvider: ContentFeatureProvider<List<Uri>, Fragment>,
    private val musicPlaybackParams: MusicPlaybackParams,
    internal val checkableThumbsHolder: CheckableThumbsHolder,
    private val cameraFacingManager: CameraFacingManager,
    predefinedPictureInPictureVideo: Uri,
    private val videoValidator: MediaDataGalleryValidator,
    internal val context: Context,
    private val pipLayoutProvider: PipLayoutProvider,
    private val maxGalleryVideoSources: Int,
    private val simpleMediaDataProvider: SimpleMediaDataProvider,
    internal val draftManager: DraftManager,
    private val cameraPreference: CameraPreference,
    private val muteMicConfig: CameraMuteMicConfig
) : ViewModel() {

    companion object {
        private const val TAG = "CameraViewModel"

        const val HANDS_FREE_REQUESTED_POSITION_ACCURACY = 100
        /**
         * Starting value of _videoRecordSpeed. containsChanges also compares against it, so any
         * other speed counts as an unsaved change.
         */
        private val DEFAULT_CAMERA_SPEED = CameraSpeed.X1.speed

        /**
         * In checkRecordingTimeLimitReached the elapsed time is multiplied by this before the
         * comparison, so the limit trips a little early. For example, 20000 ms × 1.0007 = 20014,
         * which already meets an available 20010 ms.
         */
        private const val RECORDING_TIME_ERROR_RATE = 1.0007
        /**
         * calculateAvailableDuration keeps only 80% of the raw storage-based estimate.
         */
        private const val AVAILABLE_DURATION_MULTIPLIER = 0.8F
    }

    // Storage-based limit in milliseconds, filled in by calculateAvailableDuration. While it is
    // still 0, hasEnoughSpaceForRecording returns false and checkRecordingLengthLimitReached
    // reports true for any length. That method must therefore run before recording checks.
    private var recordingLengthLimit = 0L

    // Remaining milliseconds requested for the current take, set by
    // sendStartRecordingWithRequestedDuration and reset to 0 by stopVideoRecording. The value 0
    // disables the requested-duration check.
    var requestedRecordingDurationMs = 0L
    // Written only by the selectedTrackData observer. A value of 0 means no track, so it does not
    // cap maxRecordedTotalVideoDurationsMs.
    internal var trackDurationMs = 0L // duration of track in milliseconds

    // Evaluated on first read. It validates the video and reads its duration. When the result is
    // non-null it also switches the mic mute to the PiP-mode setting, overriding the value set in
    // init. NONE mode adds no synchronization, so reads are expected from a single thread.
    private val pipSourceParams: PipSourceParams?
            by lazy(LazyThreadSafetyMode.NONE) {
                getPipSourceVideoParams(predefinedPictureInPictureVideo).also {
                    if (it != null) {
                        setMuteMic(muteMicConfig.muteInPipMode)
                    }
                }
            }

    // Needs both the license flag and a valid PiP source. Reading it triggers the lazy evaluation
    // of pipSourceParams.
    val pipApplied: Boolean
        get() = EditorLicenseManager.license.supportsPip && pipSourceParams != null

    val canApplyAReffects: Boolean
        get() = arEffectHandler.canApplyAReffects

    sealed class LastGalleryResourceResult {

        object NotAvailable : LastGalleryResourceResult()

        data class Content(val sourceUri: Uri) : LastGalleryResourceResult()
    }

    val lastGalleryResourceData = MutableLiveData<Event<LastGalleryResourceResult>>()

    // Holds the recorded chunks. Total and per-speed durations used by every limit check come from
    // here.
    val videoRecordingTimeline = VideoRecordingTimeline(
        minDurationMs = cameraConfig.minRecordedTotalVideoDurationMs
    )

    private val _timerStateData = MutableLiveData<TimerEntry>()

    // Starts with the preview size from drawSize and a zero top offset. The setter rebuilds the
    // PiP layout list only when the value actually differs, which keeps repeated surface callbacks
    // with the same size from resetting layouts.
    internal var screenSizeParams: ScreenSizeParams = ScreenSizeParams(
        topOffset = 0,
        renderSize = drawSize
    )
        set(value) {
            if (field != value) {
                field = value
                updatePiPLayoutSettings()
            }
        }

    // Must stay declared after screenSizeParams, because this initializer reads it and Kotlin runs
    // property initializers top to bottom. The item at index 0 starts checked.
    private val _pipLayoutSettingsData = MutableLiveData(getInitialPipLayoutSettings())

    // Applies the checked pip layout to the camera
    private val pipLayoutSettingsInternalObserver =
        Observer<List<CheckableData<PipLayoutSettings>>> {
            // Without PiP the camera gets DEFAULT_2 whatever the list holds.
            if (!pipApplied) {
                cameraHelper.setPipComposition(PiPParamsComposition.DEFAULT_2)
                return@Observer
            }
            // If no item is checked, the current composition is left unchanged.
            val selectedItem = it.firstOrNull(CheckableData<PipLayoutSettings>::checked) ?: return@Observer
            cameraHelper.setPipComposition(selectedItem.data.getComposition())
        }

    // Changed through handleState, which turns repeated toggle requests into NORMAL.
    val state = MutableLiveData(CameraViewState.NORMAL)
    val takenPhotoData = MutableLiveData<Event<Bitmap>>()
    val clearSessionData = MutableLiveData<Event<Unit>>()
    val generatedVideoData = MutableLiveData<Event<VideoDetails>>()

    // Carries TakePhotoNoTimeException from the time checks or TakePhotoNoSpaceException from
    // hasEnoughSpaceForSlideshow.
    val takePhotoAlertReason = MutableLiveData<Event<java.lang.Exception>>()

    val canTakePhoto: Boolean
        get() = cameraConfig.takePhotoOnTap && !pipApplied

    // These hold the handler's own LiveData instances, not new ones, so values the handler sets
    // reach observers of these properties directly.
    val errorToastData: MutableLiveData<Event<Exception>> = arEffectHandler.effectErrorData
    val maskEffectAppliedData: MutableLiveData<Boolean> = arEffectHandler.maskEffectAppliedData
    val beautificationEffectsAppliedData: MutableLiveData<Event<Boolean>> = arEffectHandler.beautificationEffectAppliedData
    val lutEffectAppliedData: MutableLiveData<Boolean> = arEffectHandler.lutEffectAppliedData
    val maskSupportTextData: MutableLiveData<Event<Boolean>> = arEffectHandler.maskSupportTextData
    val checkableLutsData: MutableLiveData<List<CheckableArEffect>> = arEffectHandler.checkableLutsData
    val arEffectActionProvider: MutableLiveData<EffectPlayerActionDataProvider> = arEffectHandler.effectActionProvider

    val timerStateData: LiveData<TimerEntry> get() = _timerStateData

    val pipLayoutSettingsData: LiveData<List<CheckableData<PipLayoutSettings>>>
        get() = _pipLayoutSettingsData

    val recordingLengthLimitReached = MutableLiveData<Event<Boolean>>()
    val recordingTimeLimitReached = MutableLiveData<Event<Boolean>>()

    private val _cameraError = MutableLiveData<Event<Throwable>>()
    val cameraError: LiveData<Event<Throwable>> get() = _cameraError

    private val _startRecordingEvent = MutableLiveData<Event<Unit>>()
    val startRecordingEvent: LiveData<Event<Unit>> get() = _startRecordingEvent

    private var _videoRecordSpeed = MutableLiveData(DEFAULT_CAMERA_SPEED)
    val videoRecordSpeed: LiveData<Speed> get() = _videoRecordSpeed

    // Starts from cameraFacingManager.lastFacing, which setCameraFacing writes back on every
    // change.
    private val _cameraFacing = MutableLiveData(cameraFacingManager.lastFacing)
    val cameraFacing: LiveData<Facing> get() = _cameraFacing

    private val _flashlightEnabled = MutableLiveData(false)
    val flashlightEnabled: LiveData<Boolean> get() = _flashlightEnabled

    // Replaced right away in init by the normal-mode config value.
    private val _muteMicEnabled = MutableLiveData(false)
    val muteMicEnabled: LiveData<Boolean>
        get() = _muteMicEnabled

    // Durations of the recorded chunks
    private val _cameraRecordingFinishedData = MutableLiveData<List<Long>>()
    val cameraRecordingFinishedData: LiveData<List<Long>> get() = _cameraRecordingFinishedData

    private val _renderFpsData = MutableLiveData<Int>()
    val renderFpsData: LiveData<Int> get() = _renderFpsData

    private val _cameraFpsData = MutableLiveData<Int>()
    val cameraFpsData: LiveData<Int> get() = _cameraFpsData

    private val _debugMessageInfoData = MutableLiveData<String>()
    val debugMessageInfoData: LiveData<String> get() = _debugMessageInfoData

    private val _captureInfoData = MutableLiveData<Pair<Int, Int>>()
    val captureInfoData: LiveData<Pair<Int, Int>> get() = _captureInfoData

    private val _videoRecordingChangedData = MutableLiveData<Boolean>()
    val videoRecordingChangedData: LiveData<Boolean> get() = _videoRecordingChangedData

    private val _videoRecordingLengthData = MutableLiveData<Int>()
    val videoRecordingLengthData: LiveData<Int> get() = _videoRecordingLengthData

    // The same LiveData instance that checkableThumbsHolder updates when thumbnails are prepared
    // or selected.
    val galleryThumbs: LiveData<List<CheckableSimpleGalleryResource>> = checkableThumbsHolder.checkableThumbs

    val currentSessionData = MutableLiveData<Event<Session>>()

    private val mediaFileNameHelper = MediaFileNameHelper()

    // A mediator so prepareMaskEffects can swap its source and re-sort each update from the
    // handler.
    private val _checkableMasksData = MediatorLiveData<List<CheckableArEffect>>()
    val checkableMasksData: LiveData<List<CheckableArEffect>> get() = _checkableMasksData

    val activeAudioTrack: LiveData<TrackData?> = audioTrackHolder.audioTrackData

    // A non-null track updates trackDurationMs, read from the track file. Clearing the track
    // resets it to 0.
    private var selectedTrackData: TrackData? by Delegates.observable(null) { _, _, newValue ->
        if (newValue != null) {
            updateTrackDuration(newValue)
        } else {
            trackDurationMs = 0L
        }
    }

    fun getMusicTrackData(): TrackData? = selectedTrackData

    // True from openCamera until the first frame arrives or closeCamera runs.
    private val _cameraOpening = MutableLiveData(false)
    val cameraOpening: LiveData<Boolean> get() = _cameraOpening

    // Bridges engine events to LiveData. Handlers that assign value depend on being invoked on the
    // main thread, as LiveData.setValue requires. onVideoRecordingChanged uses postValue, which
    // may be called from any thread.
    private val cameraCallback: CameraCallback = object : CameraCallback {

        override fun onCameraOpenError(errorMessage: String) {
            errorToastData.value = Event(Exception(errorMessage))
        }

        override fun onPictureTaken(picture: Bitmap) {
            setTakenPicture(picture)
        }

        override fun onProcessCameraPhoto(photo: ByteBuffer, width: Int, height: Int) {
            processPhotoBuffer(photo, width, height)
        }

        override fun onVideoRecordingFinished(videoFile: File, recordedLength: Long) {
            // Zero-length takes are not added to the timeline. The length notification and the
            // chunk list below still refresh either way.
            if (recordedLength > 0) {
                videoRecordingTimeline.add(CameraVideoDetails(recordedLength, videoRecordingSpeedValue.value, videoFile.toUri()))
                this@CameraViewModel.onVideoRecordingFinished(videoFile)
            }
            notifyVideoLengthChanged()
            // Publishes every chunk duration in timeline order, for example [3000, 2000] after two
            // takes.
            _cameraRecordingFinishedData.value = videoRecordingTimeline.list().map { it.durationMs }
        }

        override fun onVideoRecordingInProgress(recordedLength: Int) {
            _videoRecordingLengthData.value = recordedLength

            // The time check runs only when the storage length limit is not reached. Both checks
            // post an event on every progress tick.
            if (!checkRecordingLengthLimitReached(recordedLength)) {
                checkRecordingTimeLimitReached(recordedLength)
            }
        }

        override fun onDrawFPSChanged(fps: Int) {
            _renderFpsData.value = fps
        }

        override fun onCameraFPSChanged(fps: Int) {
            _cameraFpsData.value = fps
        }

        override fun onDebugMessageInfoAvailable(debugMessage: String) {
            _debugMessageInfoData.value = debugMessage
        }

        override fun onCaptureInfo(sensitivity: Int, exposureTime: Int) {
            _captureInfoData.value = sensitivity to exposureTime
        }

        override fun onCameraStatus(opened: Boolean) {
        }

        override fun onVideoRecordingChanged(started: Boolean) {
            _videoRecordingChangedData.postValue(started)

            // Music follows recording. It resumes from a position derived from the recorded total
            // and pauses when the engine stops.
            if (started) {
                playAudio()
            } else {
                pauseAudio()
            }
        }

        override fun onCameraError(error: Throwable) {
            _cameraError.value = Event(error)
        }

        override fun onFirstFrameAcquired() {
            // Ends the opening state that openCamera began.
            _cameraOpening.value = false
        }

        override fun onTextureFrameRendered(
            textureName: Int,
            size: Size?,
            timestamp: Long,
            matrix: FloatArray?
        ) {
        }
    }

    init {
        // Runs after the property initializers above. pipSourceParams is still unevaluated here,
        // so its first read can later overwrite this mute value.
        setMuteMic(muteMicConfig.muteInNormalMode)
    }

    // Set synchronously by applySelectedBackground, before its coroutine starts.
    internal var lastBackgroundResource: SimpleGalleryResource? = null

    // External music is turned off whenever PiP is active.
    val supportsExternalMusic: Boolean get() = cameraConfig.supportsExternalMusic && !pipApplied

    val minRecordedTotalVideoDurationsMs: Long get() = cameraConfig.minRecordedTotalVideoDurationMs

    val minRecordedChunkVideoDurationMs: Long get() = cameraConfig.minRecordedChunkVideoDurationMs

    // The PiP source duration wins when present and the track is ignored. Otherwise a non-looping
    // track caps the total. With a 60000 ms config: PiP of 15000 gives 15000; no PiP and a 30000
    // non-looping track gives 30000; a looping track gives 60000.
    val maxRecordedTotalVideoDurationsMs: Long
        get() {
            val maxRecordedDurationMs = cameraConfig.maxRecordedTotalVideoDurationMs
            return pipSourceParams?.let {
                min(maxRecordedDurationMs, it.durationMs)
            } ?: if (!musicPlaybackParams.shouldLoopPlayback && trackDurationMs != 0L) {
                min(maxRecordedDurationMs, trackDurationMs)
            } else {
                maxRecordedDurationMs
            }
        }

    // Mask or beauty comes first, then LUT; the list is empty when neither is applied. Each entry
    // uses only the last path segment of the effect location, so ".../effects/Foo" is serialized
    // as "Foo". Beauty is serialized through the current effect action provider, the same as a
    // mask.
    internal fun prepareEffectsForSerialization(): List<String> {
        val effects = ArrayList<String>()
        if (arEffectHandler.isMaskApplied() ||
            arEffectHandler.beautificationEffectAppliedData.value?.peekContent() == true
        ) {
            arEffectActionProvider.value?.let {
                effects.add(Serialization.prepareMaskEffect(it.effectInfo.path.substringAfterLast("/")))
            }
        }
        if (arEffectHandler.isLutEffectApplied()) {
            effects.add(Serialization.prepareLutEffect(arEffectHandler.lastLutEffect.uri.substringAfterLast("/")))
        }
        return effects
    }

    override fun onCleared() {
        // Releases the effect handler and audio player before the superclass cleanup.
        arEffectHandler.release()
        audioPlayer.release()
        super.onCleared()
    }

    // Binds both content providers to the host fragment. This must happen before requestTrack,
    // requestMediaData or the handle* calls. It also starts effect data loading in viewModelScope.
    fun onCreate(hostFragment: WeakReference<Fragment>) {
        mediaContentProvider.init(hostFragment)
        musicTrackProvider.init(hostFragment)

        arEffectHandler.prepareData(viewModelScope)
    }

    fun initCamera(surfaceView: SurfaceView) {
        // The surface callback is registered before the helper init, so size changes reach
        // screenSizeParams from the first surfaceChanged.
        getSurfaceSize(surfaceView)

        cameraHelper.init(
            surfaceView = surfaceView,
            callback = cameraCallback,
            preferredSize = drawSize,
            hardwareClass = hardwareClassProvider.provideHardwareClass(),
            cameraFacing = cameraFacing.value ?: Facing.BACK
        )

        updateCurrentSession()
        // Uri.EMPTY tells the helper there is no PiP source.
        cameraHelper.setPipVideoSource(pipSourceParams?.videoUri ?: Uri.EMPTY)

        // A forever observer with no lifecycle owner. Only destroyCamera removes it.
        pipLayoutSettingsData.observeForever(pipLayoutSettingsInternalObserver)
    }

    fun openCamera(hasGalleryPermission: Boolean) {
        // Reopens with the current flashlight state, treating null as off.
        cameraHelper.open(_flashlightEnabled.value ?: false)
        if (hasGalleryPermission) {
            // The last gallery item is queried only when gallery permission is granted.
            loadLastGalleryResource()
        }
        _cameraOpening.value = true
    }

    fun closeCamera() {
        cameraHelper.close()
        _cameraOpening.value = false
    }

    fun destroyCamera() {
        cameraHelper.destroy()
        pipLayoutSettingsData.removeObserver(pipLayoutSettingsInternalObserver)
    }

    fun toggleCameraFacing() {
        // A null facing is treated as FRONT before opposite() is applied.
        val newFacing = (cameraFacing.value ?: Facing.FRONT).opposite()
        setCameraFacing(newFacing)
    }

    fun setCameraFacing(newFacing: Facing) {
        // Updates the manager, then the camera, then the LiveData, so the stored last facing
        // matches what the camera was told.
        cameraFacingManager.lastFacing = newFacing
        cameraHelper.setCameraFacing(newFacing)
        _cameraFacing.value = newFacing
    }

    fun toggleEnableFlashlight() {
        setEnableFlashlight(!(flashlightEnabled.value ?: false))
    }

    fun setEnableFlashlight(enable: Boolean) {
        cameraHelper.setFlashlightEnabled(enable)
        _flashlightEnabled.value = enable

        cameraHelper.setFlashlightEnabled(enable)
    }

    fun toggleEnableMicrophone() {
        // Null counts as muted, so the first toggle from an unknown state unmutes.
        setMuteMic(!(muteMicEnabled.value ?: true))
    }

    // Only records the flag. shouldCaptureAudio reads it when each recording starts, so a change
    // during a take applies to the next take.
    fun setMuteMic(mute: Boolean) {
        _muteMicEnabled.value = mute
    }

    // The comparison is strict. A 3000 ms limit with a 3000 ms minimum chunk returns false.
    fun hasEnoughSpaceForRecording() = recordingLengthLimit > minRecordedChunkVideoDurationMs

    fun notifyVideoLengthChanged() {
        // Passes the total recorded duration across all chunks, not the current take.
        cameraHelper.notifyVideoLengthChanged(videoRecordingTimeline.recordedDurationMs())
    }

    // Posts the result as an event on every call, including false.
    fun checkRecordingLengthLimitReached(recordingLength: Int): Boolean =
        (recordingLength >= recordingLengthLimit).also {
            recordingLengthLimitReached.value = Event(it)
        }

    // Trips when scaled elapsed time reaches the remaining available duration, or when a non-zero
    // requested duration is reached. For example, with 9000 ms requested, a take at 9000 ms trips
    // even if plenty of time remains.
    fun checkRecordingTimeLimitReached(recordingTime: Int): Boolean =
        ((recordingTime * RECORDING_TIME_ERROR_RATE >= availableDurationMs)
                || (requestedRecordingDurationMs != 0L && recordingTime >= requestedRecordingDurationMs))
            .also { recordingTimeLimitReached.value = Event(it) }

    // A new take needs room for at least one minimum chunk. With a max of 60000, a minimum chunk
    // of 3000 and 57500 recorded, 57500 < 57000 is false, so the no-time alert is posted.
    fun isVideoRecordingAvailable(): Boolean {
        val result =
            videoRecordingTimeline.recordedDurationMs() < maxRecordedTotalVideoDurationsMs - minRecordedChunkVideoDurationMs
                    && hasEnoughSpaceForRecording()

        // Notify photo recording alarm
        if (!result) {
            takePhotoAlertReason.value = Event(TakePhotoNoTimeException())
        }
        return result
    }

    // Free bytes × 8 are divided by the bit rate for the preview's shorter side and the current
    // speed. The quotient is scaled by 0.8, floored and treated as seconds. For example, 1e9 bytes
    // gives 8e9; divided by 8e6 that is 1000; × 0.8 = 800 s, which becomes 800000 ms.
    fun calculateAvailableDuration() {
        val availableSize =
            cameraSessionHelper.cameraRecordingsStorage.run {
                StatFs(path).availableBytes * 8.0F
            }

        val size = drawSize

        recordingLengthLimit = Math.floor(
            (availableSize / RecordingParams.getCommonBitRate(
                Math.min(
                    size.width,
                    size.height
                ), videoRecordingSpeedValue.value
            ) * AVAILABLE_DURATION_MULTIPLIER).toDouble()
        ).toFloat().toLong().let {
            TimeUnit.MILLISECONDS.convert(it, TimeUnit.SECONDS)
        }
    }

    // What is left of the total cap. For example, 60000 − 45000 recorded gives 15000. The cap
    // itself can shrink when a PiP source or track is set.
    val availableDurationMs: Long
        get() = maxRecordedTotalVideoDurationsMs - videoRecordingTimeline.recordedDurationMs()

    private fun loadLastGalleryResource() {
        // Runs on Main so the LiveData value can be assigned directly inside the coroutine.
        launchCoroutine(Dispatchers.Main) {
            val result = lastMediaResourceProvider.getLastItemUri(context)

            lastGalleryResourceData.value = Event(
                when (result) {
                    is LastMediaResourceProvider.Result.Content -> LastGalleryResourceResult.Content(result.uri)
                    is LastMediaResourceProvider.Result.NotAvailable -> LastGalleryResourceResult.NotAvailable
                }
            )
        }
    }

    fun isNormalState(): Boolean = state.value == CameraViewState.NORMAL

    // True for either expanded effects panel.
    fun isExpandState(): Boolean =
        state.value == CameraViewState.TOGGLE_COLOR_EFFECTS || state.value == CameraViewState.TOGGLE_MASKS

    fun isSpeedOptionsState(): Boolean = state.value == CameraViewState.SPEED_OPTIONS_OPEN

    // Asking for the toggle state that is already current returns to NORMAL. Any other request is
    // applied as given. For example, TOGGLE_MASKS while in TOGGLE_MASKS gives NORMAL, and
    // TOGGLE_MASKS while in NORMAL gives TOGGLE_MASKS.
    fun handleState(newState: CameraViewState) {
        val currentState = state.value
        state.value = when (newState) {
            CameraViewState.TOGGLE_MASKS -> when (newState) {
                currentState -> CameraViewState.NORMAL
                else -> newState
            }

            CameraViewState.TOGGLE_COLOR_EFFECTS -> when (newState) {
                currentState -> CameraViewState.NORMAL
                else -> newState
            }

            else -> newState
        }
    }

    fun setSpeed(speed: Speed) {
        _videoRecordSpeed.value = speed
    }

    // Throws IllegalStateException if the LiveData holds null. It starts at DEFAULT_CAMERA_SPEED,
    // and setSpeed accepts only non-null values.
    val videoRecordingSpeedValue: Speed
        get() = _videoRecordSpeed.value ?: error("'speed' must be set!")

    fun setTimerState(state: TimerEntry) {
        _timerStateData.value = state
    }

    // Any applied effect, recorded chunk, non-default speed, loaded audio track or enabled timer
    // counts as a change.
    fun containsChanges(): Boolean {
        return arEffectHandler.isLutEffectApplied() ||
                arEffectHandler.isMaskApplied() ||
                !videoRecordingTimeline.isEmpty() ||
                _videoRecordSpeed.value != DEFAULT_CAMERA_SPEED ||
                containsAudio() ||
                _timerStateData.value?.isEnabled() == true
    }

    // Recomputed on every read from the optimal preview size, resolved to a media size, then taken
    // for the default aspect ratio.
    private val drawSize: Size
        get() {
            val exactSize = mediaResolutionProvider.provideOptimalCameraPreviewSize()
            val mediaSize = mediaSizeResolver.resolve(exactSize)
            return mediaSize.provideForAspect(AspectRatio.DEFAULT)
        }

    fun takePhoto() {
        cameraHelper.takePhoto()
    }

    fun clearMusicTrack() {
        setActiveAudioTrack(null)
    }

    fun updateSelectedMusicTrack(trackData: TrackData?): Boolean {
        // Compared with equals. Re-selecting the current track changes nothing and returns false.
        val contains = this.selectedTrackData == trackData
        if (!contains) {
            // Assigned before the player update so the observer refreshes trackDurationMs first.
            // Mic mute then follows config only while a track is set, and clearing the track
            // unmutes.
            selectedTrackData = trackData

            updateAudioPlayer(trackData)

            setMuteMic(muteMicConfig.muteWithAudioTrack && trackData != null)
        }
        return !contains
    }

    fun clearResources() {
        // Both run synchronously here, unlike cancelMask below, which runs on IO.
        arEffectHandler.cancelMask()
        videoRecordingTimeline.clear()
    }

    // Throws if the drafts LiveData has no value. Needs more than one draft and a hint not yet
    // shown.
    fun shouldShowDraftsHintPopup(): Boolean = draftManager.allDrafts.value!!.size > 1 && cameraPreference.draftsHintPopupShown.not()

    fun onDraftsHintPopupShown() {
        cameraPreference.draftsHintPopupShown = true
    }

    /**
     * Launches [body] in [viewModelScope], so the job is cancelled together with the view model.
     */
    private inline fun launchCoroutine(
        context: CoroutineContext = CoroutineDispatcherProvider.IO,
        crossinline body: suspend CoroutineScope.() -> Unit
    ): Job = viewModelScope.launch(context) { body() }

    // Hands off to the extension overload, whose parameters are in (width, height, photo) order,
    // on the IO dispatcher, so the camera callback returns without waiting.
    fun processPhotoBuffer(
        photo: ByteBuffer,
        width: Int,
        height: Int
    ) {
        launchCoroutine {
            processPhotoBuffer(width, height, photo)
        }
    }

    fun setActiveAudioTrack(trackData: TrackData?) {
        // launchCoroutine defaults to the IO dispatcher. A null track clears the holder, which is
        // what clearMusicTrack relies on.
        launchCoroutine {
            audioTrackHolder.setAudioTrack(trackData)
        }
    }

    fun clearLastSession() {
        launchCoroutine {
            clearLastSessionNow()
        }
    }

    // The apply path runs synchronously, while the cancel path is launched on IO.
    fun handleBeautyMask(applied: Boolean) {
        if (applied) {
            applyBeautyMask()
        } else {
            cancelBeautyEffect()
        }
    }

    fun downloadEffect(checkableArEffect: CheckableArEffect) {
        // Downloads run in viewModelScope, so they stop when the view model is cleared.
        arEffectHandler.downloadEffect(checkableArEffect, viewModelScope)
    }

    private fun applyBeautyMask() {
        arEffectHandler.applyBeautyEffect()
    }

    fun toggleEnableBeauty() {
        arEffectHandler.toggleBeautyEffect()
    }

    fun setBeautyAsLastEffect(enabled: Boolean) {
        arEffectHandler.setBeautyEffect(enabled)
    }

    fun toggleLastLutEffect(checkableEffect: CheckableArEffect) {
        arEffectHandler.toggleLastLutEffect(checkableEffect)
    }

    fun setLastLutEffect(checkableEffect: CheckableArEffect) {
        arEffectHandler.setLastLutEffect(checkableEffect)
    }

    fun toggleLastMaskEffect(checkableArEffect: CheckableArEffect) {
        arEffectHandler.toggleLastMaskEffect(checkableArEffect)
    }

    fun setLastMaskEffect(checkableArEffect: CheckableArEffect) {
        arEffectHandler.setLastMaskEffect(checkableArEffect)
    }

    private fun cancelBeautyEffect() {
        launchCoroutine {
            arEffectHandler.cancelBeautyEffect()
        }
    }

    fun cancelMask() {
        launchCoroutine {
            arEffectHandler.cancelMask()
        }
    }

    fun cancelLut() {
        launchCoroutine {
            arEffectHandler.cancelLutEffect()
        }
    }

    fun deleteRecording(uri: Uri) {
        launchCoroutine {
            cameraSessionHelper.deleteRecording(uri)
        }
    }

    fun applyLutEffect(colorEffectUri: String?) {
        launchCoroutine {
            arEffectHandler.applyLutEffect(colorEffectUri)
        }
    }

    fun applyMaskEffect(arEffect: ArEffect) {
        launchCoroutine {
            arEffectHandler.applyMaskEffect(arEffect)
        }
    }

    fun onEffectActivated() {
        launchCoroutine {
            onEffectActivatedNow()
        }
    }

    fun applyZoom(zoom: Int) {
        // Goes straight to the handler's sdkManager, not through cameraHelper.
        arEffectHandler.sdkManager.applyCameraZoom(zoom)
    }

    fun applyExposureAtPoint(xPosition: Float, yPosition: Float, width: Int, height: Int) {
        // The view-relative point and view size are passed through unchanged.
        arEffectHandler.sdkManager.applyAEPoint(xPosition, yPosition, width, height, false)
    }

    fun getMaskTouchListener(): View.OnTouchListener = arEffectHandler.sdkManager.effectPlayer.getOnTouchListener()

    fun prepareResourcesForBackground() {
        launchCoroutine {
            checkableThumbsHolder.prepareResources()
        }
    }

    fun toggleBgSeparationSelection(galleryResource: SimpleGalleryResource) {
        launchCoroutine {
            checkableThumbsHolder.toggleSelection(galleryResource)
        }
    }

    fun selectForBgSeparation(galleryResource: SimpleGalleryResource) {
        launchCoroutine {
            checkableThumbsHolder.select(galleryResource)
        }
    }

    fun updateCurrentSession() {
        launchCoroutine {
            currentSessionData.postValue(Event(cameraSessionHelper.currentSession))
        }
    }

    fun applySelectedBackground(galleryResource: SimpleGalleryResource) {
        // Stored before launching, so the resource is visible at once even though applying it is
        // asynchronous.
        lastBackgroundResource = galleryResource
        launchCoroutine {
            applySelectedBackgroundNow(galleryResource)
        }
    }

    fun makeVideo(picture: Bitmap) {
        // A null result from the maker is dropped without any event.
        imageToVideoMaker.createVideo(
            picture = picture,
            videoDataResult = { videoDetails ->
                videoDetails?.let { generatedVideoData.value = Event(it) }
            }
        )
    }

    fun setTakenPicture(picture: Bitmap) {
        takenPhotoData.value = Event(picture)
    }

    // Only background separation gets a real parameter: the last checked thumbnail, wrapped as a
    // BackgroundFile. Everything else, or no checked thumbnail, yields Empty.
    internal fun buildArEffectActionParams(arEffectActionDataProvider: EffectPlayerActionDataProvider): ArEffectActionParams {
        return when (arEffectActionDataProvider) {
            is BackgroundSeparationActionDataProvider -> {
                checkableThumbsHolder
                    .lastChecked
                    ?.let(ArEffectActionParams::BackgroundFile)
                    ?: ArEffectActionParams.Empty
            }

            else -> ArEffectActionParams.Empty

        }
    }

    fun sendStartRecordingWithRequestedDuration(totalRequestedDurationMs: Long) {
        // Stores only the part still missing. A 15000 ms request with 6000 ms already recorded
        // leaves 9000 ms for this take, checked in checkRecordingTimeLimitReached.
        this.requestedRecordingDurationMs =
            totalRequestedDurationMs - videoRecordingTimeline.recordedDurationMs()
        _startRecordingEvent.postEmptyEvent()
    }


    fun startVideoRecording() {
        // The launched effect work is not awaited before recording starts below.
        launchCoroutine {
            startVideoRecordingEffect()
        }
        // No capture when muted, or when a music track is loaded and mute is unsupported. Echo
        // cancellation is used when a track plays or PiP video runs alongside. Otherwise the mic
        // is captured plainly.
        val captureMicParams =
            if (!shouldCaptureAudio()) {
                CaptureMicParams.NO_CAPTURE
            } else if (containsAudio() || pipApplied) {
                CaptureMicParams.CAPTURE_WITH_ECHO_CANCELER
            } else {
                CaptureMicParams.CAPTURE
            }
        arEffectHandler.sdkManager.startVideoRecording(
            cameraSessionHelper.cameraRecordingsStorage,
            generateRecordFileName(),
            captureMicParams,
            videoRecordingSpeedValue.value
        )
    }

    fun stopVideoRecording() {
        // The engine is stopped first. The effect player's stop hook then runs on IO with
        // parameters built from the current provider.
        cameraHelper.stopVideoRecording()
        launchCoroutine {
            arEffectActionProvider.value?.let { arEffectHandler.invokeEffectPlayerMethod(it.doOnStopRecording(buildArEffectActionParams(it))) }
        }
        // Clears the per-take requested limit so the next take starts unrestricted.
        requestedRecordingDurationMs = 0
    }

    fun isCurrentDraftInEdit(): Boolean = draftManager.isCurrentDraftInEdit

    // A null uri maps to the Empty resource instead of null.
    fun convertToSimpleGalleryResource(uri: Uri?): SimpleGalleryResource =
        uri?.let(simpleMediaDataProvider::convertToSimpleGalleryResource) ?: Empty()

    // Always rebuilds from the provider using the current screen params, so earlier action edits
    // are lost. An index of −1 or one out of range leaves nothing checked.
    private fun getInitialPipLayoutSettings(
        checkedPosition: Int = 0
    ): List<CheckableData<PipLayoutSettings>> =
        pipLayoutProvider.provide(
            insetsOffset = screenSizeParams.topOffset,
            screenSize = screenSizeParams.renderSize
        ).mapIndexed { idx: Int, pipLayoutSettings: PipLayoutSettings ->
            CheckableData(
                checked = idx == checkedPosition,
                data = pipLayoutSettings
            )
        }

    // A settings object not in the list gives −1, so the rebuild checks nothing. Re-selecting the
    // already checked item leaves the list, including its edits, untouched.
    fun selectPipSettings(settings: PipLayoutSettings) {
        val currentPipSettingsData: List<CheckableData<PipLayoutSettings>> = pipLayoutSettingsData.value ?: emptyList()

        val prevCheckedItemIndex = currentPipSettingsData.indexOfFirst(CheckableData<PipLayoutSettings>::checked)
        val newCheckedItemIndex = currentPipSettingsData.indexOfFirst { it.data == settings }

        if (prevCheckedItemIndex != newCheckedItemIndex) {
            _pipLayoutSettingsData.value = getInitialPipLayoutSettings(newCheckedItemIndex)
        }
    }

    fun handlePipAction(action: PipLayoutAction) {
        // Only the checked item is transformed. If the list is null it stays null.
        _pipLayoutSettingsData.value = pipLayoutSettingsData.value?.map { item: CheckableData<PipLayoutSettings> ->
            if (item.checked) {
                item.copy(
                    data = item.data.handleAction(action)
                )
            } else {
                item
            }
        }
    }

    private fun updatePiPLayoutSettings() {
        // Keeps the checked position across screen changes, falling back to 0 when nothing was
        // checked.
        val oldCheckedPipLayoutSettingsIndex =
            pipLayoutSettingsData.value
                .orEmpty().indexOfFirst { checkableData: CheckableData<PipLayoutSettings> -> checkableData.checked }
                .coerceAtLeast(0)
        _pipLayoutSettingsData.value = getInitialPipLayoutSettings(oldCheckedPipLayoutSettingsIndex)
    }

    private fun getSurfaceSize(surfaceView: SurfaceView) {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                // Keeps the top offset. Only a changed size passes the setter's equality check and
                // rebuilds layouts.
                screenSizeParams = screenSizeParams.copy(
                    renderSize = Size(width, height)
                )
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
            }
        })
    }

    // A track loads its local file into the player, and null resets the player.
    private fun updateAudioPlayer(newTrackData: TrackData?) = newTrackData
        ?.let { trackData -> prepareAudio(trackData.localUri) }
        ?: resetAudio()

    private fun prepareAudio(trackUri: Uri) = audioPlayer.prepareTrack(trackUri)

    private fun resetAudio() = audioPlayer.reset()

    private fun containsAudio() = audioPlayer.hasTrack()

    private fun playAudio() {
        val shouldLoop = musicPlaybackParams.shouldLoopPlayback
        val musicTrackPosition = calculateMusicTrackRecentPos(shouldLoop)

        if (supportsAudioRateEqVideoSpeed) {
            // When audio speed is tied to video speed, the player runs at the opposite of the
            // recording speed's value.
            audioPlayer.setSpeed(videoRecordingSpeedValue.opposite.value)
        }
        audioPlayer.play(shouldLoop, musicTrackPosition)
    }

    private fun generateRecordFileName() = mediaFileNameHelper.generateTimestampName()

    // Returns null for an empty uri, a file that fails validation, or a duration read that throws.
    // Failures are only logged.
    private fun getPipSourceVideoParams(pipSourceVideoUri: Uri): PipSourceParams? {
        // check pip video uri
        if (pipSourceVideoUri != Uri.EMPTY) {
            val res = videoValidator.getValidationResult(pipSourceVideoUri)
            if (res == MediaValidationResultType.VALID_FILE) {
                return try {
                    val durationMs =
                        DurationExtractor().extractDurationMilliSec(context, pipSourceVideoUri)

                    PipSourceParams(pipSourceVideoUri, durationMs)
                } catch (e: IllegalArgumentException) {
                    Log.w(TAG, "DurationExtractor exception: ${e.message}")
                    return null
                } catch (e: IOException) {
                    Log.w(TAG, "DurationExtractor exception: ${e.message}")
                    return null
                }
            }
        }

        return null
    }

    // With mute support the mute flag decides. Without it the mic is captured only when no music
    // track is loaded.
    private fun shouldCaptureAudio() = if (cameraConfig.supportsMuteMic) {
        !(_muteMicEnabled.value ?: false)
    } else {
        !containsAudio()
    }

    // Scales the time left to the minimum chunk by the recording speed. For example, minimum 3000,
    // progress 1000, speed 0.5 gives 1000 ms. Progress past the minimum gives a negative value.
    fun getStopRecordingDelayMs(currentProgressMs: Int): Long =
        ((minRecordedChunkVideoDurationMs - currentProgressMs) * videoRecordingSpeedValue.value).roundToLong()

    fun prepareMaskEffects() {
        // The old source is removed before adding it again, so repeated calls do not stack
        // sources.
        _checkableMasksData.value = emptyList()
        _checkableMasksData.removeSource(arEffectHandler.checkableArMasksData)
        val initialMasksOrder = arEffectHandler.getSortedMasksNames(listOf("Background", "XYScanner"), cameraViewModelInitialMasksOrder)
        _checkableMasksData.apply {
            addSource(arEffectHandler.checkableArMasksData) {
                // Every update from the handler is re-sorted by the order computed once above.
                value = it.sortWithOrder(initialMasksOrder) { effect -> effect.name }
            }
        }
    }

    // When looping and at least one full pass is recorded, the position wraps: a 10000 ms track
    // with 23000 ms recorded resumes at 3000. Without looping it stays at 23000. The recorded
    // total counts real time or normal-speed time depending on supportsAudioRateEqVideoSpeed.
    private fun calculateMusicTrackRecentPos(repeat: Boolean): Long {
        return getMusicTrackData()?.let { track ->
            val musicTrackPosition: Long
            try {
                musicTrackPosition = track.localUri.toFile().path.let { path ->
                    val trackDuration = DurationExtractor(false).extractDurationMilliSec(path)
                    val recordedDuration = if (supportsAudioRateEqVideoSpeed) {
                        videoRecordingTimeline.recordedDurationMs()
                    } else {
                        videoRecordingTimeline.recordedDurationNormalSpeed()
                    }
                    val repeatsNumber = recordedDuration / trackDuration

                    if (repeat && repeatsNumber >= 1) {
                        Math.abs(recordedDuration % trackDuration)
                    } else {
                        recordedDuration
                    }
                }
            } catch (e: IOException) {
                Log.w(TAG, "DurationExtractor exception: ${e.message}")
                // A failed duration read makes this block null, so the recorded total below
                // becomes the position.
                return@let null
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "DurationExtractor exception: ${e.message}")
                return@let null
            }

            musicTrackPosition
        } ?: videoRecordingTimeline.recordedDurationMs()
    }

    private fun pauseAudio() = audioPlayer.pause()

    // Tracks shorter than the minimum total video duration are requested to be excluded through
    // minDuration. All track types are allowed.
    fun requestTrack(
        context: Context,
        lastTrackData: TrackData?
    ): ContentFeatureProvider.Result<TrackData?>? =
        ProvideTrackContract.createBundle(
            type = TrackType.ALL,
            lastProvidedTrackData = lastTrackData,
            minDuration = minRecordedTotalVideoDurationsMs
        ).let { args ->
            musicTrackProvider.requestContent(context = context, extras = args)
        }

    fun handleTrack(hostFragment: WeakReference<Fragment>, intent: Intent, block: (TrackData?) -> Unit) =
        musicTrackProvider.handleResult(hostFragment, intent, block)

    fun requestMediaData(
        context: Context,
        mode: OpenGalleryMode
    ): ContentFeatureProvider.Result<List<Uri>>? {
        // Normal mode allows up to maxGalleryVideoSources items, and background mode allows one.
        // Other modes send an empty bundle.
        val args = when (mode) {
            OpenGalleryMode.NORMAL -> ProvideMediaContentContract.createBundle(
                mode = mode,
                maxCount = maxGalleryVideoSources,
            )

            OpenGalleryMode.FEATURE_BACKGROUND -> ProvideMediaContentContract.createBundle(
                mode = mode,
                maxCount = 1
            )

            else -> bundleOf()
        }

        return mediaContentProvider.requestContent(context, args)
    }

    fun handleMediaData(
        hostFragment: WeakReference<Fragment>,
        intent: Intent,
        block: (List<Uri>) -> Unit
    ) = mediaContentProvider.handleResult(hostFragment, intent, block)

    fun hasEnoughSpaceForSlideshow(): Boolean {
        val requiredSpace = slideshowVideoDurationProvider.getSlideshowVideoDuration()
        // The slideshow duration itself is what hasEnoughSpace receives. A failure posts the
        // no-space alert.
        val result = cameraSessionHelper.hasEnoughSpace(requiredSpace)

        if (!result) {
            takePhotoAlertReason.value = Event(TakePhotoNoSpaceException())
        }

        return result
    }

    fun hasTimeLengthForSlideshow(): Boolean {
        val recordedDuration = videoRecordingTimeline.recordedDurationMs()
        val available = maxRecordedTotalVideoDurationsMs - recordedDuration
        // For example, a 5000 ms slideshow fits when max 60000 minus 52000 recorded leaves 8000. A
        // shortfall posts the no-time alert.
        val result = slideshowVideoDurationProvider.getSlideshowVideoDuration() <= available

        if (!result) {
            takePhotoAlertReason.value = Event(TakePhotoNoTimeException())
        }

        return result
    }
}
