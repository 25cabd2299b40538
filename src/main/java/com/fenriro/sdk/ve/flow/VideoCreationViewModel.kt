/*
 * Turns gallery selections and predefined URIs into lists of VideoRecordRange for the editor, and
 * wires the screen to export, drafts and editor sessions. Selected videos are validated and
 * measured directly. Selected pictures are validated, then rendered into short slideshow video
 * files on a background dispatcher, and each file becomes a range of fixed duration. Progress,
 * success and failure of that work reach observers as one-shot Event objects through
 * videoCreationProcess. Most other public methods delegate to injected managers, and the content
 * observers are registered in init and unregistered in onCleared.
 */
package com.fenriro.sdk.ve.flow

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Parcelable
import android.util.Log
import android.util.Size
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.android.sdk.camera.CameraSdkManager
import com.fenriro.sdk.cameraui.data.CameraConfig
import com.fenriro.sdk.cameraui.ext.release
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.SDKCompatibilityDetector
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.resetPreviousDraft
import com.fenriro.sdk.core.ext.getMimeTypeByContentResolver
import com.fenriro.sdk.core.ext.getMimeTypeByMetadataRetriever
import com.fenriro.sdk.core.ext.obtainReadFileDescriptor
import com.fenriro.sdk.core.isVerticalOrientation
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.export.data.ExportFlowManager
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import com.fenriro.sdk.ve.data.DefaultPublishManager
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.data.ExportResult
import com.fenriro.sdk.ve.data.PublishManager
import com.fenriro.sdk.ve.domain.MediaContentObserver
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.flow.session.SessionManager
import com.fenriro.sdk.ve.player.PlayerManager
import com.fenriro.sdk.ve.processing.SlideShowManager
import com.fenriro.sdk.ve.processing.SlideShowTask
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.ExportParamsHolder
import com.fenriro.sdk.veui.data.MusicEditorLauncher
import com.fenriro.sdk.veui.domain.CoverProvider
import com.fenriro.sdk.veui.domain.EditorArgs
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.ext.buildVideoRange
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoCreationViewModel internal constructor(
    private val context: Context,
    private val sdkManager: CameraSdkManager,
    private val mediaContentObserver: MediaContentObserver,
    val editorConfig: EditorConfig,
    val cameraConfig: CameraConfig,
    val coverProvider: CoverProvider,
    val exportParamsHolder: ExportParamsHolder,
    val musicEditorLauncher: MusicEditorLauncher,
    private val playerManager: PlayerManager,
    private val exportFlowManager: ExportFlowManager,
    private val effectsRepository: EffectsRepository,
    private val sessionHelper: EditorSessionHelper,
    private val sdkCompatibilityDetector: SDKCompatibilityDetector,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val cameraAudioTrackHolder: AudioTrackHolder,
    private val videoValidator: MediaDataGalleryValidator,
    private val imageValidator: MediaDataGalleryValidator,
    publishManager: PublishManager,
    val confirmationDialogProvider: ConfirmationDialogProvider,
    private val draftManager: DraftManager,
    val draftsContentProvider: ContentFeatureProvider<Draft, FragmentActivity>,
    val sessionManager: SessionManager
) : EditorBaseViewModel() {

    /**
     * States of the gallery-to-video work, each posted wrapped in an Event so observers handle it
     * once.
     */
    sealed class VideoCreationProcess {
        /**
         * bg is the bitmap shown behind the loading screen, normally the one built by
         * prepareBitmapForLoading.
         */
        data class InProgress(val bg: Bitmap?) : VideoCreationProcess()
        data class Success(val videoRangeList: VideoRangeList) : VideoCreationProcess()
        /**
         * byUser is true only when cancelVideoCreationProcess produced it; cause is null for a
         * user cancel and when no selected resource yielded a record.
         */
        data class Failure(val cause: Throwable? = null, val byUser: Boolean) :
            VideoCreationProcess()
    }

    companion object {
        private const val TAG = "VideoCreationViewModel"
        /**
         * Playback speed given to every range built from a picture.
         */
        private const val DEFAULT_VIDEO_RECORD_SPEED = 1.0f
    }

    /**
     * Assigned in init as a MediatorLiveData that copies each value from
     * exportFlowManager.resultData.
     */
    val exportResultData: LiveData<ExportResult>

    val provideExportInBackground: Boolean

    /**
     * True for any publishManager other than DefaultPublishManager.
     */
    val shouldPublishVideo = publishManager !is DefaultPublishManager

    /**
     * Read from the license on every access, not cached.
     */
    val supportsPip: Boolean
        get() = EditorLicenseManager.license.supportsPip

    /**
     * Holds only the most recent job from processSelectedResources, so only that job can be
     * cancelled; a new call replaces the reference without cancelling the old job.
     */
    private var videoCreationJob: Job? = null
    val openEditorEventData = MutableLiveData<Event<EditorArgs>>()

    private val _videoCreationProcess = MutableLiveData<Event<VideoCreationProcess>>()
    val videoCreationProcess: LiveData<Event<VideoCreationProcess>> get() = _videoCreationProcess

    init {
        // Balanced by unregisterContentObservers in onCleared.
        mediaContentObserver.registerContentObservers()

        exportResultData = MediatorLiveData<ExportResult>()
            .apply {
                addSource(exportFlowManager.resultData) { result ->
                    value = result
                }
            }

        // Read once at construction; later changes in exportFlowManager are not reflected.
        provideExportInBackground = exportFlowManager.provideExportInBackground
    }

    override fun onCleared() {
        super.onCleared()
        // Camera SDK resources are released when the ViewModel is destroyed.
        sdkManager.release()
        mediaContentObserver.unregisterContentObservers()
    }

    fun supportsEditor() = sdkCompatibilityDetector.supportsEditor()

    /**
     * Throws IllegalStateException when no export params are held. Otherwise it writes
     * additionalExportData into the shared params object, resets the effects repository, then
     * starts export with that same object.
     */
    fun exportData(additionalExportData: Parcelable?) {
        (exportParamsHolder.exportTaskParams ?: throw IllegalStateException("Export params is null")).run {
            this.additionalExportData = additionalExportData

            effectsRepository.reset()
            exportFlowManager.startExport(this)
        }
    }

    fun cancelExport() {
        exportFlowManager.stopExport()
    }

    fun saveEditorSession(videoRanges: List<VideoRecordRange>) {
        sessionHelper.saveEditorSession(videoRanges)
    }

    fun clearMusicData() {
        playerManager.clearMusicEffects()
    }

    /**
     * One DurationExtractor serves all URIs, and URIs for which buildVideoRange returns null are
     * dropped.
     */
    fun preparePredefinedRecords(videos: Array<Uri>): List<VideoRecordRange> {
        val durationExtractor = DurationExtractor()

        val records = videos.mapNotNull { it.buildVideoRange(context, durationExtractor) }

        // A new draft is created and made current even if no record survived.
        draftManager.setCurrentDraft(draftManager.addNewDraft())

        return records
    }

    fun addCameraTrackToMusicEffects(
        videos: List<VideoDetails>,
        trackData: TrackData?
    ) = sessionManager.addCameraTrackToMusicEffects(videos, trackData)

    fun addTrimmedCameraTrackToMusicEffects(
        recordRanges: List<VideoRecordRange>,
        audioTrackData: TrackData?
    ) = sessionManager.addTrimmedCameraTrackToMusicEffects(recordRanges, audioTrackData)

    /**
     * Returns null when the slideshow file cannot be produced; otherwise the range lasts
     * editorConfig.slideShowSourceVideoDurationMs at normal speed.
     */
    private suspend fun buildVideoRangeFromPicture(uri: Uri): VideoRecordRange? {
        val srcVideo = withContext(CoroutineDispatcherProvider.default) {
            makeVideoFileFromPictureAsync(uri)
        } ?: return null

        return VideoRecordRange(
            durationMs = editorConfig.slideShowSourceVideoDurationMs,
            speed = DEFAULT_VIDEO_RECORD_SPEED,
            sourceUri = Uri.fromFile(srcVideo)
        )
    }

    fun clearMovies() = sessionHelper.clearMovies()

    /**
     * Builds a blank ARGB_8888 bitmap sized for the default aspect from the optimal camera preview
     * size. It costs 4 bytes per pixel, e.g. 720×1280 takes about 3.7 MB.
     */
    fun prepareBitmapForLoading(): Bitmap {
        val optimalSize =
            mediaResolutionProvider.provideOptimalCameraPreviewSize().let(mediaSizeResolver::resolve)
                .provideForAspect(AspectRatio.DEFAULT)
        return Bitmap.createBitmap(optimalSize.width, optimalSize.height, Bitmap.Config.ARGB_8888)
    }

    fun processSelectedResources(loadingBg: Bitmap, uris: List<Uri>) {
        // Any uncaught exception in the job, including one from a single async, becomes a Failure
        // that carries the exception as its cause.
        val handler = CoroutineExceptionHandler { _, tr ->
            _videoCreationProcess.postValue(Event(VideoCreationProcess.Failure(cause = tr, byUser = false)))
        }

        videoCreationJob = viewModelScope.launch(CoroutineDispatcherProvider.IO + handler) {
            // show loading screen
            _videoCreationProcess.postValue(Event(VideoCreationProcess.InProgress(bg = loadingBg)))

            // coroutineScope waits for every async. If one throws, its siblings are cancelled and
            // the exception reaches the handler.
            val validRecords = coroutineScope {
                uris.map {
                    // One async runs per URI. awaitAll returns the results in input order, so
                    // records keep the selection order.
                    async(CoroutineDispatcherProvider.IO) {
                        // Get file's mime type using ContentResolver
                        val mimeType = it.getMimeTypeByContentResolver(context) ?: return@async null
                        // URIs with no resolvable MIME type, or with an unsupported type, yield
                        // null and are later filtered out.
                        return@async when (SupportedMediaResourceType.findTypeByMimeType(mimeType)) {
                            // Validate selected video according validation rules. If everything is okay -  extract metadata
                            SupportedMediaResourceType.VIDEO -> {
                                if (videoValidator.getValidationResult(it) == MediaValidationResultType.VALID_FILE) {
                                    it.buildVideoRange(
                                        context = context,
                                        extractor = DurationExtractor()
                                    )
                                } else {
                                    null
                                }
                            }
                            // Validate selected picture according validation rules. If everything is okay - create slideshow video
                            SupportedMediaResourceType.PICTURE -> {
                                if (imageValidator.getValidationResult(it) == MediaValidationResultType.VALID_FILE) {
                                    buildVideoRangeFromPicture(it)
                                } else {
                                    null
                                }
                            }
                            else -> {
                                null
                            }
                        }
                    }
                }.awaitAll()
            }.filterNotNull()

            // Process result - more than zero correct video records?
            val result = if (validRecords.isNotEmpty()) {
                // E.g. three URIs where one is an unsupported type and two pass validation give a
                // two-record Success.
                VideoCreationProcess.Success(videoRangeList = VideoRangeList(validRecords))
            } else {
                // Reached when every URI was rejected or failed to convert.
                VideoCreationProcess.Failure(byUser = false)
            }

            // postValue is used because this runs on the IO dispatcher.
            _videoCreationProcess.postValue(Event(result))
        }
    }

    /**
     * Estimates the storage needed and asks sessionHelper whether it fits. Only pictures count,
     * each adding editorConfig.slideShowSourceVideoDurationMs, so three pictures and two videos
     * add three times that duration. The obtainDuration lambda returns a MIME type from the
     * metadata retriever.
     */
    fun canMakeVideo(resources: List<Uri>): Boolean {
        val obtainDuration: Uri.() -> String = {
            getMimeTypeByMetadataRetriever(context).orEmpty()
        }
        val amountDuration = resources.sumOf {
            val mimeType = it.obtainDuration()
            when (SupportedMediaResourceType.findTypeByMimeType(mimeType)) {
                SupportedMediaResourceType.PICTURE -> editorConfig.slideShowSourceVideoDurationMs
                else -> 0L
            }
        }
        return sessionHelper.hasEnoughSpace(amountDuration)
    }

    fun getRecentMusicTrack() = cameraAudioTrackHolder.getAudioTrack()

    /**
     * Cancels the running job and reports a user-initiated Failure. Because this uses setValue, it
     * must be called on the main thread.
     */
    fun cancelVideoCreationProcess() {
        videoCreationJob?.cancel()
        _videoCreationProcess.value =
            Event(VideoCreationProcess.Failure(cause = null, byUser = true))
    }

    /**
     * Runs synchronously and blocks, so callers run it off the main thread as
     * buildVideoRangeFromPicture does. It reads the image bounds and EXIF rotation, sizes the
     * frame, then renders a slideshow file. The first descriptor is closed on every exit path and
     * returns null when any step fails.
     */
    private fun makeVideoFileFromPictureAsync(selectedPicture: Uri): File? {

        // The output name is derived from the picture URI, so the same picture maps to the same
        // file in slideshow storage.
        val videoSlideshowFile = File(
            sessionHelper.slideshowStorage,
            sessionHelper.generateHashcodeFileName(selectedPicture)
        )

        val descriptor = context.obtainReadFileDescriptor(selectedPicture) ?: return null

        val opts = BitmapFactory.Options()
        val rotationDegrees = try {
            // Bounds-only decode: no pixels are loaded, only outWidth and outHeight are filled.
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeFileDescriptor(descriptor.fileDescriptor, null, opts)

            // BitmapFactory leaves -1 in the bounds when it cannot decode the stream.
            if (opts.outHeight == -1 || opts.outWidth == -1) {
                descriptor.close()
                return null
            }

            // A separate descriptor is opened for EXIF and closed by use. If it cannot be opened,
            // rotationDegrees is null and the picture is treated as unrotated.
            context.obtainReadFileDescriptor(selectedPicture)?.use {
                ExifInterface(it.fileDescriptor).rotationDegrees
            }
        } catch (exception: Exception) {
            Log.w(TAG, exception)
            descriptor.close()
            return null
        }

        try {
            // Dimensions are swapped for quarter turns, e.g. a 4000×3000 picture rotated 90
            // degrees gives width 3000 and height 4000.
            val (width, height) = if (rotationDegrees == 90 || rotationDegrees == 270) {
                opts.outHeight to opts.outWidth
            } else {
                opts.outWidth to opts.outHeight
            }

            // With those numbers the ratio is 3000 / 4000.0 = 0.75.
            val aspectRatio = AspectRatio(width / height.toDouble())

            val optimalFrameSize =
                mediaResolutionProvider.provideOptimalSlideShowVideoSize()

            val correctedSize =
                if ((aspectRatio.isVerticalOrientation() && width > optimalFrameSize.size) || height > optimalFrameSize.size) {
                    mediaSizeResolver.resolve(optimalFrameSize).provideForAspect(aspectRatio)
                } else {
                    Size(width, height)
                }

            // make file with slide-show
            val slideShowParams = SlideShowManager.Params.Builder(correctedSize)
                .destFile(videoSlideshowFile)
                .setSlide(android.util.Pair(descriptor, editorConfig.slideShowSourceVideoDurationMs))
                .animationEnabled(editorConfig.slideShowFromGalleryAnimationEnabled)
                .build()

            // The first descriptor is the slide source and is closed in finally only after
            // makeVideo returns.
            SlideShowTask.makeVideo(slideShowParams)
            return videoSlideshowFile
        } catch (exception: Exception) {
            Log.w(TAG, exception)
        } finally {
            descriptor.close()
        }
        // Reached only after an exception was caught and logged.
        return null
    }

    fun refreshExportFlow() = exportFlowManager.setInactive()

    /**
     * The !! throws if no draft is current. The old draft is deleted only when it has a parent and
     * differs from the selection. The selected draft is copied, the copy becomes current, and the
     * session is reloaded with force.
     */
    fun setCurrentDraft(selectedDraft: Draft) {
        val oldDraft = draftManager.current.value!!
        if (oldDraft.parent != null && !oldDraft.sameAs(selectedDraft)) {
            draftManager.delete(oldDraft)
        }
        val copied = draftManager.copy(selectedDraft)
        draftManager.setCurrentDraft(copied)
        loadLastSession(force = true)
    }

    /**
     * Non-forced restore, unlike the forced reload after switching drafts.
     */
    fun restoreSession() = loadLastSession(force = false)

    private fun loadLastSession(force: Boolean) = sessionManager.loadLastSession(forceRestore = force)

    /**
     * Runs in viewModelScope, so it stops if the ViewModel is cleared. The draft reset finishes
     * before the remembered camera audio track is cleared.
     */
    fun discardLastSessionAndCreateNew() {
        viewModelScope.launch {
            draftManager.resetPreviousDraft()
            cameraAudioTrackHolder.setAudioTrack(null)
        }
    }
}
