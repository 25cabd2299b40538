/*
 * Hosts the whole video-creation flow (camera, trimmer, editor, cover, export) in one fragment
 * container and routes every screen's callbacks to the next screen. A caller builds an Intent with
 * one of the companion factories, and the entry point stored in it picks the runtime permissions
 * to request and the first screen opened once they are granted. Screens talk to each other through
 * this activity and the shared VideoCreationViewModel: LiveData events open the editor, restore a
 * saved session or report import and export progress. The viewState field mirrors the running
 * import or export so that Back cancels it instead of popping a screen.
 */
package com.fenriro.sdk.ve.flow

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.fenriro.sdk.cameraui.domain.CameraUIType
import com.fenriro.sdk.cameraui.session.CameraSessionType
import com.fenriro.sdk.cameraui.ui.CameraFragment
import com.fenriro.sdk.core.analytics.AppAnalytics
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.OnDraftResultHandler
import com.fenriro.sdk.core.data.OnGalleryResultHandler
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.AlertType
import com.fenriro.sdk.core.domain.DraftAlertType
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.ext.isNotNullOrEmpty
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.ui.CameraPermissionRequestConsumer
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.GalleryPermissionRequestConsumer
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.permissionsForCamera
import com.fenriro.sdk.core.ui.ext.permissionsForDrafts
import com.fenriro.sdk.core.ui.ext.permissionsForEditor
import com.fenriro.sdk.core.ui.ext.permissionsForGallery
import com.fenriro.sdk.core.ui.ext.makeSystemWindowsTransparent
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.permissionsGranted
import com.fenriro.sdk.core.ui.ext.removeAllFragmentsImmediate
import com.fenriro.sdk.core.ui.ext.replaceFragment
import com.fenriro.sdk.core.ui.ext.shouldShowRequestPermissionsRationale
import com.fenriro.sdk.core.ui.ext.showInfoAlertDialog
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.ve.data.ExportResult
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.toVideoRecordRange
import com.fenriro.sdk.ve.flow.analytics.FlowAnalyticsEvent
import com.fenriro.sdk.veui.data.CoverActionCallback
import com.fenriro.sdk.veui.domain.CoverProvider
import com.fenriro.sdk.veui.domain.EditorAlertType
import com.fenriro.sdk.veui.domain.EditorArgs
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.ext.addFragment
import com.fenriro.sdk.veui.ext.popFragmentByTag
import com.fenriro.sdk.veui.ext.startApplicationSettings
import com.fenriro.sdk.veui.ui.OnExportHandler
import com.fenriro.sdk.veui.ui.OnObjectEffectEditorActionHandler
import com.fenriro.sdk.veui.ui.OnStickerEffectChangeHandler
import com.fenriro.sdk.veui.ui.OnTextEffectChangeHandler
import com.fenriro.sdk.veui.ui.cover.ExtendedCoverImageFragment
import com.fenriro.sdk.veui.ui.cover.SimpleCoverImageFragment
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import com.fenriro.sdk.veui.ui.interaction.EditorInteractionsDialog
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoFragment
import com.fenriro.sdk.veui.ui.sticker.EditorStickersDialog
import com.fenriro.sdk.veui.ui.text.TextOnMaskFragment
import com.fenriro.sdk.veui.ui.text.TextOnVideoFragment
import com.fenriro.sdk.veui.ui.trimmer.VideoTrimmerFragment
import java.lang.ref.WeakReference
import java.util.Stack
import kotlin.reflect.KClass
import kotlinx.android.synthetic.main.activity_video_creation.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class VideoCreationActivity : AppCompatActivity(),
    VideoTrimmerFragment.ActionCallback,
    CameraFragment.OnActionCallback,
    EditorFragment.OnActionCallback,
    CoverActionCallback,
    OnObjectEffectEditorActionHandler,
    OnTextEffectChangeHandler,
    OnStickerEffectChangeHandler,
    OnGalleryResultHandler,
    OnDraftResultHandler {

    companion object {
        private const val EXTRA_ENTRY_POINT = "EXTRA_ENTRY_POINT"
        private const val EXTRA_PREDEFINED_VIDEOS = "EXTRA_PREDEFINED_VIDEOS"
        private const val EXTRA_THEME_RES_ID = "EXTRA_THEME_RES_ID"
        private const val EXTRA_AUDIO_TRACK_DATA = "EXTRA_AUDIO_TRACK_DATA"
        private const val EXTRA_PICTURE_IN_PICTURE_VIDEOS = "EXTRA_PICTURE_IN_PICTURE_VIDEOS"
        private const val EXTRA_CAMERA_UI_TYPE = "EXTRA_CAMERA_UI_TYPE"

        const val TAG = "VideoCreationActivity"
        const val EXTRA_ADDITIONAL_EXPORT_DATA = "EXTRA_ADDITIONAL_EXPORT_DATA"

        /**
         * Builds an Intent that opens the camera first; a null picture-in-picture Uri is stored as
         * Uri.EMPTY, so the later non-empty check is what enables picture-in-picture.
         */
        @JvmStatic
        fun startFromCamera(
            context: Context,
            pictureInPictureVideo: Uri? = Uri.EMPTY,
            additionalExportData: Parcelable? = null,
            audioTrackData: TrackData? = null,
            @StyleRes themResId: Int? = null,
            cameraUIType: CameraUIType = CameraUIType.TYPE_1
        ): Intent {
            return buildIntentInternal(
                context,
                additionalExportData,
                audioTrackData,
                emptyArray(),
                pictureInPictureVideo ?: Uri.EMPTY,
                themResId,
                cameraUIType,
                EntryPoint.CAMERA
            )
        }

        /**
         * Builds an Intent that opens the trimmer with the given videos; no theme is passed, so
         * themeResId reads back as -1 and onCreate keeps the default theme.
         */
        @JvmStatic
        fun startFromTrimmer(
            context: Context,
            predefinedVideos: Array<out Uri>,
            additionalExportData: Parcelable? = null,
            audioTrackData: TrackData? = null
        ): Intent {
            return buildIntentInternal(
                context,
                additionalExportData,
                audioTrackData,
                predefinedVideos,
                Uri.EMPTY,
                null,
                CameraUIType.TYPE_1,
                EntryPoint.TRIMMER
            )
        }

        /**
         * Builds an Intent that opens the editor directly with the given videos, using the editor
         * permission set like the trimmer entry.
         */
        @JvmStatic
        fun startFromEditor(
            context: Context,
            predefinedVideos: Array<out Uri>,
            additionalExportData: Parcelable? = null,
            audioTrackData: TrackData? = null
        ): Intent {
            return buildIntentInternal(
                context,
                additionalExportData,
                audioTrackData,
                predefinedVideos,
                Uri.EMPTY,
                null,
                CameraUIType.TYPE_1,
                EntryPoint.EDITOR
            )
        }

        /**
         * Builds an Intent for the drafts entry; it carries no export data, audio track or videos.
         */
        @JvmStatic
        fun startFromDrafts(context: Context): Intent {
            return buildIntentInternal(
                context,
                null,
                null,
                emptyArray(),
                Uri.EMPTY,
                null,
                CameraUIType.TYPE_1,
                EntryPoint.DRAFTS
            )
        }

        /**
         * Single place where every extra is written; the lazy properties below read the same keys
         * back, so each key must stay in step on both sides.
         */
        private fun buildIntentInternal(
            context: Context,
            additionalExportData: Parcelable?,
            audioTrackData: TrackData?,
            predefinedVideos: Array<out Uri>,
            pipVideo: Uri,
            @StyleRes themeResId: Int?,
            cameraUiType: CameraUIType,
            entryPoint: EntryPoint
        ): Intent = Intent(context, VideoCreationActivity::class.java).apply {
            putExtra(EXTRA_ADDITIONAL_EXPORT_DATA, additionalExportData)
            putExtra(EXTRA_AUDIO_TRACK_DATA, audioTrackData)
            putExtra(EXTRA_PREDEFINED_VIDEOS, predefinedVideos)
            putExtra(EXTRA_PICTURE_IN_PICTURE_VIDEOS, pipVideo)
            // A null theme is stored as an absent value, which getIntExtra later turns into the -1
            // default.
            putExtra(EXTRA_THEME_RES_ID, themeResId)
            putExtra(EXTRA_CAMERA_UI_TYPE, cameraUiType)
            putExtra(EXTRA_ENTRY_POINT, entryPoint)
        }
    }

    /**
     * Which long-running job owns the screen; onBackPressed switches on it to either navigate,
     * cancel an import or cancel an export.
     */
    enum class ViewState {
        NORMAL,
        IMPORT_VIDEO,
        EXPORT_VIDEO
    }

    private val exportResultHandler: ExportResultHandler by inject()
    /**
     * The activity itself is handed to the loader's factory as a parameter; the loader is then
     * given to the wait dialog in onCreate.
     */
    private val imageLoader: ImageLoader by inject {
        parametersOf(this)
    }

    /**
     * Throws if the Intent lacks the extra, so the activity must be started with an Intent from
     * one of the companion factories.
     */
    private val entryPoint: EntryPoint by lazy(LazyThreadSafetyMode.NONE) {
        intent.getSerializableExtra(EXTRA_ENTRY_POINT) as EntryPoint
    }
    private val cameraUIType: CameraUIType by lazy(LazyThreadSafetyMode.NONE) {
        intent.getSerializableExtra(EXTRA_CAMERA_UI_TYPE) as CameraUIType
    }
    /**
     * Forwarded unchanged to viewModel.exportData when export starts; null when the caller passed
     * none.
     */
    private val additionalExportData: Parcelable? by lazy(LazyThreadSafetyMode.NONE) {
        intent.getParcelableExtra<Parcelable>(EXTRA_ADDITIONAL_EXPORT_DATA)
            .takeIf { it is Parcelable }
    }
    /**
     * Each array element is cast to Uri; a missing extra gives an empty array, which makes the
     * trimmer and editor entry points open nothing.
     */
    private val predefinedVideos: Array<Uri> by lazy(LazyThreadSafetyMode.NONE) {
        intent.getParcelableArrayExtra(EXTRA_PREDEFINED_VIDEOS)?.map { it as Uri }
            ?.toTypedArray() ?: emptyArray()
    }
    private val pictureInPictureVideo: Uri by lazy(LazyThreadSafetyMode.NONE) {
        intent.getParcelableExtra<Uri>(EXTRA_PICTURE_IN_PICTURE_VIDEOS) ?: Uri.EMPTY
    }
    @get:JvmName("getEditorThemeResId")
    private val themeResId: Int by lazy(LazyThreadSafetyMode.NONE) {
        // Example: startFromTrimmer passes null, the stored value is absent, and this yields -1,
        // so onCreate skips setTheme because only positive ids are applied.
        intent.getIntExtra(EXTRA_THEME_RES_ID, -1)
    }

    /**
     * Reports the combined result to the visible fragment if it consumes gallery permissions;
     * all() over an empty result map counts as granted.
     */
    private val requestGalleryPermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            result.values.all { it }.also { allPermissionsGranted ->
                (currentFragment as? GalleryPermissionRequestConsumer)?.onGalleryPermissionsGranted(
                    allPermissionsGranted
                )
                // On any denial the dialog offers only the app settings screen, since asking again
                // is left to the fragment's next request.
                if (!allPermissionsGranted) {
                    supportFragmentManager.showInfoAlertDialog(
                        msg = getString(R.string.permission_gallery_description_message),
                        btnTitle = getString(R.string.permission_dialog_settings),
                        onBtnClick = {
                            startApplicationSettings()
                        }
                    )
                }
            }
        }

    /**
     * Same flow as the gallery launcher but for the camera permission set and the camera consumer
     * interface.
     */
    private val requestCameraPermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            result.values.all { it }.also { allPermissionsGranted ->
                (currentFragment as? CameraPermissionRequestConsumer)?.onCameraPermissionsGranted(
                    allPermissionsGranted
                )
                if (!allPermissionsGranted) {
                    supportFragmentManager.showInfoAlertDialog(
                        msg = getString(R.string.permission_camera_description_message),
                        btnTitle = getString(R.string.permission_dialog_settings),
                        onBtnClick = {
                            startApplicationSettings()
                        }
                    )
                }
            }
        }

    /**
     * Result of asking for the entry point's full permission set; only the denied names are passed
     * on so the rationale check can look at each one.
     */
    private val requestRequiredPermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (permissions.containsValue(false)) {
                onRequiredPermissionsDenied(permissions.filterValues { isGranted -> !isGranted }.keys.toTypedArray())
            } else {
                onRequiredPermissionsGranted()
            }
        }

    /**
     * Single storage permission asked before a published export; a denial tells the visible export
     * handler that export stopped so it can reset its UI.
     */
    private val requestStoragePermissions =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                startExport()
            } else {
                (currentFragment as? OnExportHandler)?.onExportStopped()
            }
        }

    private lateinit var viewModel: VideoCreationViewModel
    /**
     * True when onCreate received saved state; onStart then trusts the restored fragments and only
     * reveals the container instead of reopening the entry screen.
     */
    private var isStateRestored: Boolean = false
    private var viewState: ViewState = ViewState.NORMAL

    /**
     * Drives the wait dialog while gallery media is imported; it is only attached by
     * observeVideoCreationProcess, so imports started elsewhere are not seen here.
     */
    private val videoCreationProcessObserver:
            Observer<Event<VideoCreationViewModel.VideoCreationProcess>> = Observer { event ->
        when (val status = event.contentIfNotHandled) {
            is VideoCreationViewModel.VideoCreationProcess.InProgress -> {
                // Marking the import as running makes Back ask for confirmation instead of popping
                // a screen.
                viewState = ViewState.IMPORT_VIDEO
                videoCreationWaitDialog.isVisible = true
                videoCreationWaitDialog.setText(R.string.alert_loading)
                // The bitmap captured in createVideoFromGalleryResources, if any, is shown blurred
                // behind the loading text.
                status.bg?.also { bg ->
                    videoCreationWaitDialog.showBlurPicture(bg)
                }
            }
            is VideoCreationViewModel.VideoCreationProcess.Success -> {
                viewState = ViewState.NORMAL
                // The wait dialog stays up here; onTrimmerReady hides it once the trimmer has
                // loaded.
                handleVideoRangeList(status.videoRangeList)
            }
            is VideoCreationViewModel.VideoCreationProcess.Failure -> {
                viewState = ViewState.NORMAL
                videoCreationWaitDialog.isVisible = false
                // A failure caused by the user cancelling gets no error toast; either way the
                // imported movies are cleared.
                if (!status.byUser) {
                    showTopToast(getString(R.string.err_video_creation))
                }
                viewModel.clearMovies()
            }
            null -> Unit
        }
    }

    /**
     * Follows every export state; the handler is looked up per event because the visible fragment
     * can change between updates.
     */
    private val videoExportProcessObserver: Observer<ExportResult> = Observer { status ->
        val exportHandler = currentFragment as? OnExportHandler
        this.exportResult = status
        when (status) {
            is ExportResult.Progress -> {
                viewState = ViewState.EXPORT_VIDEO
                videoCreationWaitDialog.isVisible = true
                videoCreationWaitDialog.setText(R.string.editor_exporting)
                // The preview is loaded only when non-empty, so the dialog keeps its previous
                // background otherwise.
                if (status.preview.isNotNullOrEmpty) {
                    videoCreationWaitDialog.loadBlurPicture(status.preview)
                }
                // Called on every progress update, not only the first, so the handler must
                // tolerate repeated calls.
                exportHandler?.onExportStarted()
            }
            is ExportResult.Success -> {
                viewState = ViewState.NORMAL
                videoCreationWaitDialog.isVisible = false
                // The result handler receives the finished export to act on it.
                exportResultHandler.doAction(this, status)
            }
            is ExportResult.Error -> {
                viewState = ViewState.NORMAL
                videoCreationWaitDialog.isVisible = false
                showTopToast(status.type.messageResId)
            }
            is ExportResult.Stopped, is ExportResult.Inactive -> {
                viewState = ViewState.NORMAL
                videoCreationWaitDialog.isVisible = false
                exportHandler?.onExportStopped()
            }
        }
    }

    private var exportResult: ExportResult = ExportResult.Inactive

    /**
     * TRIMMER and EDITOR share the editor permission set; the mapping is exhaustive over the entry
     * points.
     */
    private fun getRequiredPermissions(): Array<String> {
        return when (entryPoint) {
            EntryPoint.CAMERA -> permissionsForCamera
            EntryPoint.TRIMMER -> permissionsForEditor
            EntryPoint.GALLERY -> permissionsForGallery
            EntryPoint.DRAFTS -> permissionsForDrafts
            EntryPoint.EDITOR -> permissionsForEditor
        }
    }

    /**
     * An empty import result opens nothing, leaving the wait dialog as it is.
     */
    private fun handleVideoRangeList(videoRangeList: VideoRangeList) {
        if (videoRangeList.data.isNotEmpty()) {
            showTrimmer(videoRangeList, viewModel.getRecentMusicTrack())
        }
    }

    /** Gallery flow callbacks **/

    override fun handleGalleryResult(mode: OpenGalleryMode, uris: List<Uri>) {
        // NORMAL starts a new import, while the other two modes feed the result into a screen
        // already on the stack.
        when (mode) {
            OpenGalleryMode.NORMAL -> createVideoFromGalleryResources(uris)
            OpenGalleryMode.ADD_TO_TRIMMER -> {
                // Only the top fragment is popped by its tag, so the trimmer is reachable only if
                // it sits directly below; if it is absent the uris are dropped.
                if (currentFragment !is VideoTrimmerFragment) {
                    currentFragment?.tag?.also { tag ->
                        supportFragmentManager.popFragmentByTag(tag)
                    }
                }
                trimmerFragment?.addFromGallery(uris)
            }
            OpenGalleryMode.FEATURE_BACKGROUND -> {
                if (currentFragment !is CameraFragment) {
                    currentFragment?.tag?.also { tag ->
                        supportFragmentManager.popFragmentByTag(tag)
                    }
                }
                // Only the first uri is used as the background; an empty list passes null.
                cameraFragment?.setResourceForBackground(uris.firstOrNull())
            }
        }
    }

    /** Drafts flow callbacks **/

    override fun handleCurrentDraftChanged(selectedDraft: Draft) {
        // The progress bar stays visible until a later showFragmentContainer call hides it.
        showProgressBar(true)
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so the new draft starts from
        // an empty stack.
        supportFragmentManager.popBackStackImmediate(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
        viewModel.setCurrentDraft(selectedDraft)
    }

    private fun createVideoFromGalleryResources(videos: List<Uri>) {
        // Refuses the import when the view model says there is not enough room, showing the
        // no-space toast.
        if (!viewModel.canMakeVideo(videos)) {
            showTopToast(getString(R.string.err_no_space_left))
            return
        }
        // The observer is attached before processing starts so the InProgress event with the
        // background is not missed; re-adding the same observer for the same owner is accepted by
        // LiveData.
        observeVideoCreationProcess()
        // Capture the current container into a bitmap that is used as the loading background
        val bitmap = viewModel.prepareBitmapForLoading()
        val canvas = Canvas(bitmap)
        // Drawing the container into the bitmap snapshots the current screen, which InProgress
        // later shows blurred under the wait text.
        videoCreationFragmentContainer.draw(canvas)
        viewModel.processSelectedResources(bitmap, videos)
    }

    /** Camera flow callbacks **/

    override fun onCameraPermissionsRequest() {
        // Runtime permissions exist from API 23, so the rationale dialog is only considered there;
        // its Allow button starts the request, otherwise the request starts straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            shouldShowRequestPermissionsRationale(permissionsForCamera)
        ) {
            supportFragmentManager.showInfoAlertDialog(
                msg = getString(R.string.permission_camera_description_message),
                btnTitle = getString(R.string.permission_dialog_allow),
                onBtnClick = {
                    requestCameraPermissions()
                }
            )
        } else {
            requestCameraPermissions()
        }
    }

    /**
     * Same rationale-or-request choice as the camera request, for the gallery permission set.
     */
    override fun onGalleryPermissionsRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            shouldShowRequestPermissionsRationale(permissionsForGallery)
        ) {
            supportFragmentManager.showInfoAlertDialog(
                msg = getString(R.string.permission_gallery_description_message),
                btnTitle = getString(R.string.permission_dialog_allow),
                onBtnClick = {
                    requestGalleryPermissions()
                }
            )
        } else {
            requestGalleryPermissions()
        }
    }

    /*** Trimmer flow callbacks ***/

    override fun onTrimmerReady() {
        // Hides the wait dialog left visible by a successful gallery import.
        if (videoCreationWaitDialog.isVisible) videoCreationWaitDialog.isVisible = false
    }

    override fun onTrimmerBack() {
        onBackPressed()
    }

    /**
     * Adds the trimmed camera track to the music effects, then opens the editor through the same
     * event path as the camera; no editor session is saved on this path.
     */
    override fun onTrimmerOpenEditor(videoRanges: List<VideoRecordRange>, trackData: TrackData?) {
        viewModel.addTrimmedCameraTrackToMusicEffects(
            recordRanges = videoRanges,
            audioTrackData = trackData
        )
        handleRecordedVideo(EditorArgs(VideoRangeList(videoRanges)))
    }

    /*** Editor flow callbacks ***/

    override fun onEditorNext(skipExport: Boolean) {
        // Skipping export discards the current session and lets the result handler finish the flow
        // without an export result.
        if (skipExport) {
            viewModel.discardLastSessionAndCreateNew()
            exportResultHandler.doAction(this@VideoCreationActivity)
        } else {
            // The cover screen comes before export when a provider is set; its onCoverNext then
            // calls prepareExport, so both paths end in the same export start.
            when (viewModel.coverProvider) {
                CoverProvider.SIMPLE -> showSimpleCoverImage()
                CoverProvider.EXTENDED -> showExtendedCoverImage()
                CoverProvider.NONE -> prepareExport()
            }
        }
    }

    override fun onEditorBack() {
        onBackPressed()
    }

    override fun onEditorHandleMusic(videoRanges: VideoRangeList, trackDataList: List<TrackData>) {
        // Music data is cleared first when the launcher asks for released resources; the activity
        // is passed weakly so the launcher does not keep it alive.
        viewModel.musicEditorLauncher.run {
            if (shouldReleaseResources) {
                viewModel.clearMusicData()
            }

            launchMusicEditor(
                containerId = R.id.videoCreationFragmentContainer,
                activityRef = WeakReference(this@VideoCreationActivity),
                videoRanges = videoRanges,
                trackDataList = trackDataList
            )
        }
    }

    override fun onEditorOpenInteractions() {
        EditorInteractionsDialog.newInstance().show(supportFragmentManager, "EditorInteractionsDialog")
    }

    override fun onEditorOpenInteractionOnVideo(effect: ObjectEffect.InteractionEffect) {
        showInteractionOnVideo(effect)
    }

    override fun onEditorAddInteractionOnVideo() {
        showInteractionOnVideo()
    }

    /*** Cover flow callbacks ***/

    override fun onCoverNext(coverUri: Uri) {
        // Stores the chosen cover on the pending export task; with no task the cover is dropped
        // and export still starts.
        viewModel.exportParamsHolder.exportTaskParams?.coverUri = coverUri
        prepareExport()
    }

    override fun onCoverCancel() {
        onBackPressed()
    }

    /*** Editor > text effects flow callbacks ***/

    override fun onTextEditorEffectChanged(effect: ObjectEffect.TextEffect) {
        // Forwards to the first fragment, in add order, that handles text changes; the activity
        // itself is not in the fragment list, so this does not loop back here.
        supportFragmentManager.fragments.filterIsInstance<OnTextEffectChangeHandler>()
            .firstOrNull()?.onTextEditorEffectChanged(effect)
    }

    override fun onTextEditorEffectAdded(bitmap: Bitmap, appearanceParams: TextOnVideoAppearanceParams) {
        supportFragmentManager.fragments.filterIsInstance<OnTextEffectChangeHandler>()
            .firstOrNull()?.onTextEditorEffectAdded(bitmap, appearanceParams)
    }

    override fun onTextEditorEffectRemoved(effect: ObjectEffect.TextEffect) {
        supportFragmentManager.fragments.filterIsInstance<OnTextEffectChangeHandler>()
            .firstOrNull()?.onTextEditorEffectRemoved(effect)
    }

    /**
     * The text editor was added on top, so the fragment underneath stays attached and is reset
     * when it finishes.
     */
    override fun onTextEditorDone() {
        // Reset the state of the fragment below the text editor
        (previousFragment as? SdkBaseFragment)?.resetState()
    }


    /*** Sticker effects flow callbacks ***/

    override fun onStickerEffectAdded(params: StickerEffectCreationParams) {
        // Same forwarding rule as the text callbacks: the first sticker handler in add order
        // receives it.
        supportFragmentManager.fragments.filterIsInstance<OnStickerEffectChangeHandler>()
            .firstOrNull()?.onStickerEffectAdded(params)
    }

    /**
     * Text opens the text overlay, stickers open the sticker dialog, and interactions do nothing
     * here because they are opened through the interaction callbacks; any other class is ignored.
     */
    override fun handleAddObjectEffect(type: KClass<out ObjectEffect>, effect: ObjectEffect?) {
        when (type) {
            ObjectEffect.TextEffect::class -> showTextOnVideo(effect as? ObjectEffect.TextEffect)
            ObjectEffect.StickerEffect::class -> showAddStickers()
            ObjectEffect.InteractionEffect::class -> Unit
        }
    }

    override fun handleOpenObjectEffectEditor(fragment: Fragment, tag: String) {
        // Replaces the current screen and keeps it on the back stack, so Back returns to the
        // previous editor state.
        supportFragmentManager.replaceFragment(
            fragment = fragment,
            tag = tag,
            addToBackStack = true,
            containerId = R.id.videoCreationFragmentContainer
        )
    }

    /** Camera flow callbacks **/

    override fun onCameraOpenEditor(videos: List<VideoDetails>, trackData: TrackData?) {
        // Unlike the trimmer path, the camera path saves an editor session from the recorded
        // ranges before handing them to the editor.
        val videoRecordRanges = videos.map { videoDetails ->
            videoDetails.toVideoRecordRange()
        }
        viewModel.saveEditorSession(videoRecordRanges)
        viewModel.addCameraTrackToMusicEffects(
            videos = videos,
            trackData = trackData
        )
        val args = EditorArgs(
            videoRanges = VideoRangeList(videoRecordRanges)
        )
        handleRecordedVideo(args)
    }

    override fun onCameraOpenTextOnMask() {
        showTextOnMask()
    }

    override fun onCameraOpenTrimmer(videos: List<VideoDetails>, trackData: TrackData?) {
        // Items that are already VideoRecordRange keep their values; only plain details are
        // converted.
        val videoRecordRanges = videos.map { videoDetails ->
            videoDetails as? VideoRecordRange ?: videoDetails.toVideoRecordRange()
        }
        showTrimmer(
            videoRangeList = VideoRangeList(videoRecordRanges),
            trackData = trackData
        )
    }

    override fun cameraKeepScreenOn(keepOnScreen: Boolean) {
        // The flag lives on the window, so it stays set until the camera clears it or the activity
        // goes away.
        if (keepOnScreen) {
            window.addFlags(FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onCameraOverlayReady() {
        showFragmentContainer()
    }

    override fun onCameraOpening(opening: Boolean) {
        showProgressBar(opening)
    }

    /**
     * Both arguments are ignored; every transition started through this method uses the slide_down
     * and slide_up animations.
     */
    override fun overridePendingTransition(animIn: Int, animOut: Int) {
        super.overridePendingTransition(R.anim.slide_down, R.anim.slide_up)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView so inflated views pick it
        // up; only positive ids are applied.
        if (themeResId > 0) {
            setTheme(themeResId)
        }
        if (!VideoEditorUtils.isAvailable) {
            // super.onCreate must still be called; passing null keeps saved fragments from being
            // restored into an activity that is closing.
            super.onCreate(null)
            finish()
            return
        } else {
            super.onCreate(savedInstanceState)
        }
        makeSystemWindowsTransparent()
        viewModel = getViewModel()
        setContentView(R.layout.activity_video_creation)
        videoCreationWaitDialog.setImageLoader(imageLoader)

        // finish only schedules the close, so the rest of onCreate still runs after a bailout.
        verifyProtectedFeatures { finish() }

        // Without the required permissions, fragments restored from saved state are removed so no
        // screen appears before permissions are handled in onStart.
        if (!permissionsGranted(getRequiredPermissions())) {
            supportFragmentManager.removeAllFragmentsImmediate()
        }

        viewModel.refreshExportFlow()

        observeData()
        onVideoEditorOpened()

        // Set last so onStart, which runs after onCreate, can tell a recreated activity from a
        // fresh start.
        isStateRestored = (savedInstanceState != null)
    }

    /**
     * Closes the activity when a picture-in-picture video was requested for the camera but the
     * view model reports no picture-in-picture support; other entry points are never checked.
     */
    private fun verifyProtectedFeatures(onBailout: () -> Unit) {
        if (entryPoint == EntryPoint.CAMERA && pictureInPictureVideo.isNotNullOrEmpty) {
            if (!viewModel.supportsPip) {
                showTopToast(getString(R.string.pip_not_supported))
                onBailout.invoke()
            }
        }
    }

    /**
     * Runs on every start, not only the first: an unsupported device gets a close-only dialog,
     * granted permissions either reveal restored screens or open the entry screen, and missing
     * permissions lead to a rationale dialog or a direct request.
     */
    override fun onStart() {
        super.onStart()

        if (!viewModel.supportsEditor()) {
            showSdkNotSupportedDialog()
        } else if (permissionsGranted(getRequiredPermissions())) {
            if (isStateRestored) {
                showFragmentContainer()
            } else {
                onRequiredPermissionsGranted()
            }
        } else {
            // The rationale dialog's Back closes the activity, because the flow cannot go on
            // without these permissions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                shouldShowRequestPermissionsRationale(getRequiredPermissions())
            ) {
                supportFragmentManager.showInfoAlertDialog(
                    msg = getAlertMessageOnDeniedPermissions(),
                    btnTitle = getString(R.string.permission_dialog_allow),
                    onBtnClick = {
                        requestRequiredPermissions()
                    },
                    onBack = {
                        finish()
                    }
                )
            } else {
                requestRequiredPermissions()
            }
        }
    }

    private fun observeVideoCreationProcess() {
        viewModel.videoCreationProcess.observe(this, videoCreationProcessObserver)
    }

    /**
     * Cancels the running export and resets the visible export handler at once.
     */
    private fun handleBackOnVideoExportProcess() {
        viewModel.cancelExport()
        (currentFragment as? OnExportHandler)?.onExportStopped()
    }

    private fun handleBackOnVideoCreationProcess() {
        // The observer is detached while the confirmation dialog is up so import updates do not
        // change the screen under it; LiveData hands the latest value to the observer when it is
        // re-added.
        viewModel.videoCreationProcess.removeObserver(videoCreationProcessObserver)
        // Confirming cancels the import and hides the wait dialog; either answer re-attaches the
        // observer.
        viewModel.confirmationDialogProvider.show(
            fragmentManager = supportFragmentManager,
            alertType = EditorAlertType.RESET_ALL,
            doOnPositive = {
                viewState = ViewState.NORMAL
                viewModel.cancelVideoCreationProcess()
                videoCreationWaitDialog.isVisible = false
                observeVideoCreationProcess()
            },
            doOnNegative = {
                observeVideoCreationProcess()
            },
        )
    }

    /** Permission handlers **/

    private fun onRequiredPermissionsGranted() {
        // Called from onStart on each non-restored start and after a granted request; the camera,
        // trimmer and editor branches check for an existing screen so repeated starts do not open
        // a second one.
        when (entryPoint) {
            EntryPoint.CAMERA -> onCameraPermissionsGranted()
            EntryPoint.TRIMMER -> onTrimmerPermissionsGranted()
            EntryPoint.DRAFTS -> onDraftsPermissionsGranted()
            EntryPoint.GALLERY -> onGalleryPermissionsGranted()
            EntryPoint.EDITOR -> onEditorPermissionsGranted()
        }
    }

    private fun onCameraPermissionsGranted() {
        if (cameraFragment == null && editorFragment == null && trimmerFragment == null) {
            // Only asks the view model to restore a session when no main screen exists;
            // onRestoreSession, driven by lastSessionData, then opens the camera or rebuilds the
            // stack.
            viewModel.restoreSession()
        }
    }

    private fun onGalleryPermissionsGranted() = Unit

    private fun onTrimmerPermissionsGranted() {
        if (predefinedVideos.isNotEmpty()) {
            openTrimmerWithPredefinedVideos()
        }
    }

    private fun onEditorPermissionsGranted() {
        if (predefinedVideos.isNotEmpty()) {
            openEditorWithPredefinedVideos()
        }
    }

    private fun onDraftsPermissionsGranted() {
        val contentProvider = viewModel.draftsContentProvider
        // RequestUi hands the provider's intent to its result handler, Content sets the draft
        // directly, and null does nothing, leaving the container state unchanged.
        when (val result = contentProvider.requestContent(applicationContext, bundleOf())) {
            is ContentFeatureProvider.Result.RequestUi -> {
                contentProvider.handleResult(
                    WeakReference(this),
                    result.intent,
                    {},
                )
                showFragmentContainer()
            }
            is ContentFeatureProvider.Result.Content -> {
                viewModel.setCurrentDraft(result.content)
                showFragmentContainer()
            }
            null -> Unit
        }
    }

    /**
     * Example: with isRestoreSession true the type is DISCARDED_SESSION even if an audio track was
     * passed; with false and a track it is RESTORED_SESSION; otherwise NEW_SESSION.
     */
    private fun openCamera(isRestoreSession: Boolean = false) {
        val audioTrackData = intent.getParcelableExtra<TrackData?>(EXTRA_AUDIO_TRACK_DATA)
        val sessionType = when {
            isRestoreSession -> CameraSessionType.DISCARDED_SESSION
            audioTrackData != null -> CameraSessionType.RESTORED_SESSION
            else -> CameraSessionType.NEW_SESSION
        }
        val cameraFragment = CameraFragment.newInstance(
            audioTrackData = audioTrackData,
            pictureInPictureVideo = pictureInPictureVideo,
            cameraUIType = cameraUIType,
            sessionType = sessionType
        )
        supportFragmentManager.replaceFragment(
            cameraFragment,
            "CameraFragment",
            addToBackStack = true,
            containerId = R.id.videoCreationFragmentContainer
        )
        // Runs the transaction now so lookups of the camera fragment right after this call already
        // find it.
        supportFragmentManager.executePendingTransactions()
    }

    private fun openTrimmerWithPredefinedVideos() {
        // Guarded so a second onStart does not push another trimmer; if no usable records come
        // back nothing opens and the progress bar stays.
        if (trimmerFragment == null) {
            val videoRecordRanges = viewModel.preparePredefinedRecords(predefinedVideos)
            if (videoRecordRanges.isNotEmpty()) {
                val audioTrackData = intent.getParcelableExtra<TrackData?>(EXTRA_AUDIO_TRACK_DATA)
                showTrimmer(
                    videoRangeList = VideoRangeList(videoRecordRanges),
                    trackData = audioTrackData,
                    isFromCamera = true
                )
                showFragmentContainer()
            }
        }
    }

    private fun openEditorWithPredefinedVideos() {
        // Same guard for the editor; the prepared records are saved as the editor session before
        // the editor is shown.
        if (editorFragment == null) {
            val videoRecordRanges = viewModel.preparePredefinedRecords(predefinedVideos)
            if (videoRecordRanges.isNotEmpty()) {
                viewModel.saveEditorSession(videoRecordRanges)
                showEditor(
                    EditorArgs(
                        videoRanges = VideoRangeList(videoRecordRanges)
                    )
                )
                showFragmentContainer()
            }
        }
    }

    private fun onRequiredPermissionsDenied(denied: Array<String>) {
        // The camera screen is removed so it cannot run without its permissions while the dialog
        // is shown.
        if (cameraFragment != null) {
            supportFragmentManager.popFragmentByTag("CameraFragment")
        }

        // A denied permission with no rationale can no longer be asked for in-app, so the dialog
        // sends the user to settings; if every denial still allows a rationale, the dialog asks
        // again. Back closes the activity in both cases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            denied.any { !shouldShowRequestPermissionRationale(it) }
        ) {
            supportFragmentManager.showInfoAlertDialog(
                msg = getAlertMessageOnDeniedPermissions(),
                btnTitle = getString(R.string.permission_dialog_settings),
                onBtnClick = {
                    startApplicationSettings()
                },
                onBack = {
                    finish()
                }
            )
        } else {
            supportFragmentManager.showInfoAlertDialog(
                msg = getAlertMessageOnDeniedPermissions(),
                btnTitle = getString(R.string.permission_dialog_allow),
                onBtnClick = {
                    requestRequiredPermissions()
                },
                onBack = {
                    finish()
                }
            )
        }
    }

    /**
     * Message shown for missing required permissions, matching the entry point exhaustively.
     */
    private fun getAlertMessageOnDeniedPermissions(): String {
        return when (entryPoint) {
            EntryPoint.CAMERA -> getString(R.string.permission_camera_description_message)
            EntryPoint.TRIMMER -> getString(R.string.permission_trimmer_description_message)
            EntryPoint.DRAFTS -> getString(R.string.permission_drafts_description_message)
            EntryPoint.GALLERY -> getString(R.string.permission_gallery_description_message)
            EntryPoint.EDITOR -> getString(R.string.permission_editor_description_message)
        }
    }

    private fun showProgressBar(show: Boolean) {
        progressBar.isVisible = show
    }

    override fun onBackPressed() {
        // Example: with only the camera entry on the stack, super pops it, the count becomes 0 and
        // the activity finishes instead of showing an empty container.
        when (viewState) {
            ViewState.NORMAL -> {
                super.onBackPressed()
                if (supportFragmentManager.backStackEntryCount == 0) {
                    finish()
                }
            }
            ViewState.IMPORT_VIDEO -> handleBackOnVideoCreationProcess()
            ViewState.EXPORT_VIDEO -> handleBackOnVideoExportProcess()
        }
    }

    /**
     * Requests the write external storage permission before exporting a video that should be published.
     */
    private fun requestExternalStoragePermission() {
        requestStoragePermissions.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun requestGalleryPermissions() = requestGalleryPermissions.launch(permissionsForGallery)

    private fun requestCameraPermissions() = requestCameraPermissions.launch(permissionsForCamera)

    private fun requestRequiredPermissions() = requestRequiredPermissions.launch(getRequiredPermissions())

    /**
     * Attaches the three long-lived observers; each reads contentIfNotHandled, and a null content
     * is skipped.
     */
    private fun observeData() {
        // listen for opening editor event
        viewModel.openEditorEventData.observe(this) { event ->
            event?.contentIfNotHandled?.also { args ->
                showEditor(args)
            }
        }

        // listen for video export
        viewModel.exportResultData.nonNull().observe(this, videoExportProcessObserver)

        // The session manager reports a closed session; its stack and forceRestore flag decide
        // whether to rebuild screens, ask first or start the camera.
        viewModel.sessionManager.lastSessionData.observe(this) { event ->
            event?.contentIfNotHandled?.also { closedSessionConfig ->
                onRestoreSession(
                    sessionStack = closedSessionConfig.session,
                    forceRestore = closedSessionConfig.forceRestore
                )
            }
        }
    }

    /*** Editor ***/

    fun showEditor(editorArgs: EditorArgs) {
        supportFragmentManager.replaceFragment(
            fragment = EditorFragment.newInstance(editorArgs),
            tag = "EditorFragment",
            addToBackStack = true,
            containerId = R.id.videoCreationFragmentContainer
        )
        supportFragmentManager.executePendingTransactions()
    }

    private fun prepareExport() {
        // Published exports need storage permission first; the permission result then calls
        // startExport or stops the export.
        if (viewModel.shouldPublishVideo) {
            requestExternalStoragePermission()
        } else {
            startExport()
        }
    }

    private fun startExport() {
        viewModel.exportData(additionalExportData)

        // With background export the result handler is called right away instead of waiting for a
        // Success event from the export observer.
        if (viewModel.provideExportInBackground) {
            exportResultHandler.doAction(this@VideoCreationActivity)
        }
    }

    /*** Trimmer ***/

    private fun showTrimmer(
        videoRangeList: VideoRangeList,
        trackData: TrackData?,
        isFromCamera: Boolean = false
    ) {
        supportFragmentManager.replaceFragment(
            fragment = VideoTrimmerFragment.newInstance(
                videos = videoRangeList,
                data = trackData,
                predefined = isFromCamera,
                sessionWasRestored = false
            ),
            tag = "VideoTrimmerFragment",
            addToBackStack = true,
            containerId = R.id.videoCreationFragmentContainer
        )
    }

    private fun showSimpleCoverImage() {
        supportFragmentManager.replaceFragment(
            fragment = SimpleCoverImageFragment.newInstance(),
            tag = "CoverImageFragment",
            addToBackStack = true,
            containerId = R.id.videoCreationFragmentContainer
        )
    }

    private fun showExtendedCoverImage() {
        supportFragmentManager.replaceFragment(
            fragment = ExtendedCoverImageFragment.newInstance(),
            tag = "ExtendedCoverImageFragment",
            addToBackStack = true,
            containerId = R.id.videoCreationFragmentContainer
        )
    }

    /**
     * Added rather than replaced, so the editor stays attached underneath; a null effect opens an
     * empty overlay to add a new interaction.
     */
    private fun showInteractionOnVideo(interactionEffect: ObjectEffect.InteractionEffect? = null) {
        val fragment = InteractionOnVideoFragment.newInstance(interactionEffect?.uuid)
        supportFragmentManager.addFragment(
            fragment = fragment,
            tag = "InteractionOnVideoFragment",
            addToBackStack = true,
            containerId = R.id.videoCreationFragmentContainer
        )
    }

    /**
     * Added on top of the editor; a non-null effect is handed over as the one being edited.
     */
    private fun showTextOnVideo(textEffect: ObjectEffect.TextEffect?) {
        supportFragmentManager.addFragment(
            fragment = TextOnVideoFragment.newInstance().apply {
                previousEffect = textEffect
            },
            tag = "TextOnVideoFragment",
            addToBackStack = true,
            containerId = R.id.videoCreationFragmentContainer
        )
    }

    private fun showAddStickers() {
        EditorStickersDialog.newInstance().show(supportFragmentManager, "EditorStickersDialog")
    }

    private fun showTextOnMask() {
        supportFragmentManager.addFragment(
            fragment = TextOnMaskFragment.newInstance(),
            tag = "TextOnMaskFragment",
            addToBackStack = true,
            containerId = R.id.videoCreationFragmentContainer
        )
    }

    /**
     * Goes through openEditorEventData so every path to the editor ends in the observer in
     * observeData, which calls showEditor.
     */
    private fun handleRecordedVideo(editorArgs: EditorArgs) {
        // redirect flow to EditorFragment
        viewModel.openEditorEventData.value = Event(editorArgs)
    }

    private fun showSdkNotSupportedDialog() {
        // Both the button and Back close the activity; there is no way to continue.
        supportFragmentManager.showInfoAlertDialog(
            msg = getString(R.string.not_supported_dialog_description),
            btnTitle = getString(R.string.not_supported_dialog_close),
            onBtnClick = { finish() },
            onBack = { finish() }
        )
    }

    private fun onVideoEditorOpened() {
        AppAnalytics.report(FlowAnalyticsEvent.VideoEditorOpened(entryPoint))
    }

    private fun onRestoreSession(
        sessionStack: Stack<SdkBaseFragment>,
        forceRestore: Boolean
    ) {
        // An empty stack means there is nothing to restore, so a fresh session is created and the
        // camera opens as a new session.
        if (sessionStack.empty()) {
            // No saved session: start a new one
            viewModel.discardLastSessionAndCreateNew()
            // Open camera
            openCamera()
            return
        }

        // Replays the saved fragments bottom to top, each added to the back stack. Example:
        // [Camera, Trimmer, Editor] ends with the editor visible and Back returns to the trimmer;
        // tags are class names, matching those used elsewhere for these screens.
        val onRestore: () -> Unit = {
            sessionStack.forEach { fragment ->
                supportFragmentManager.replaceFragment(
                    fragment = fragment,
                    tag = fragment.javaClass.simpleName,
                    addToBackStack = true,
                    containerId = R.id.videoCreationFragmentContainer
                )
            }
            showFragmentContainer()
        }
        // A forced restore skips the prompt; the drafts provider is asked first and, if it needs
        // its own UI, that UI is launched before the stack is rebuilt.
        if (forceRestore) {
            val draftsContentProvider = viewModel.draftsContentProvider
            when (val result = draftsContentProvider.requestContent(this, extras = bundleOf())) {
                is ContentFeatureProvider.Result.RequestUi -> {
                    draftsContentProvider.handleResult(
                        WeakReference(this@VideoCreationActivity),
                        result.intent,
                        {}
                    )
                }
                is ContentFeatureProvider.Result.Content -> Unit
                null -> Unit
            }
            onRestore.invoke()
        } else {
            // Otherwise the user is asked; declining or pressing Back discards the saved session
            // and opens the camera as a discarded session.
            showConfirmationDialogInternal(
                type = DraftAlertType.RESTORE,
                function = onRestore,
                negativeBlock = ::discardRestoreAction,
                doOnBack = ::discardRestoreAction
            )
        }
    }

    private fun showConfirmationDialogInternal(
        type: AlertType,
        cancelableOnTouchOutside: Boolean = false,
        function: () -> Unit = {},
        negativeBlock: () -> Unit = {},
        doOnBack: () -> Unit = {},
    ) {
        viewModel.confirmationDialogProvider.show(
            fragmentManager = supportFragmentManager,
            alertType = type,
            canceledOnTouchOutside = cancelableOnTouchOutside,
            doOnPositive = function,
            doOnNegative = negativeBlock,
            doOnBack = doOnBack,
        )
    }

    /**
     * Starts a new session and marks the camera as coming from a discarded session, so it sets up
     * fresh instead of reusing the old one.
     */
    private fun discardRestoreAction() {
        viewModel.discardLastSessionAndCreateNew()
        openCamera(isRestoreSession = true)
    }

    /**
     * Within this class the container is made visible only here, after hiding the progress bar, so
     * every opened screen depends on a call to this method.
     */
    internal fun showFragmentContainer() {
        showProgressBar(false)
        videoCreationFragmentContainer.isVisible = true
    }

    /**
     * First fragment of type T in the manager's add order, or null when none is attached.
     */
    private inline fun <reified T : Fragment> findFragmentByType(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()
}
