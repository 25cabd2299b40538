/*
 * Shows a bottom sheet where the user browses categories and tracks or the device library,
 * searches, previews playback, downloads a track and picks one to hand to the host. Screen state
 * comes from the view model's currentStateData and is drawn by setLoadingStatus, setContentData
 * and setSearchQuery. User actions go back to the view model through the adapter callback and the
 * click listeners. Observers are registered in onViewCreated, which also creates the footer
 * adapter. Views are wired later in initViews, which runs from the dialog's show listener. A
 * picked track passes through doIfTrackValid, goes to the OnMusicTrackHandler and then the sheet
 * dismisses.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.data.AudioBrowserAlertType
import com.fenriro.sdk.audiobrowser.data.AudioBrowserConfig
import com.fenriro.sdk.audiobrowser.data.BrowserTrackData
import com.fenriro.sdk.audiobrowser.data.ContentData
import com.fenriro.sdk.audiobrowser.data.LoadingStatus
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.audiobrowser.domain.TrackSource
import com.fenriro.sdk.audiobrowser.ext.toTrackData
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.getDescription
import com.fenriro.sdk.core.ext.whenStateAtLeast
import com.fenriro.sdk.core.ui.OnMusicTrackHandler
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.core.ui.ext.removeDecorations
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.setVisibleOrGoneWithAlpha
import com.fenriro.sdk.core.ui.ext.setVisibleOrInvisibleWithAlpha
import com.fenriro.sdk.core.ui.ext.showInfoAlertDialog
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.core.ui.widget.EditorSearchView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Must be created through newInstance so the arguments bundle holds AudioBrowserArgs; otherwise
 * the args delegate throws on first use.
 */
class AudioBrowserBottomSheet : BottomSheetDialogFragment() {

    internal val viewModel: AudioBrowserViewModel by viewModel()
    /**
     * Resolved lazily with the activity's base context, so its first read must come after the
     * fragment is attached to an activity. That first read happens when trackDataAdapter is built.
     */
    private val imageLoader: ImageLoader by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        parametersOf(requireActivity().baseContext)
    }
    /**
     * The same permission string is used both for the self-check and for the runtime request, so
     * the two can't disagree.
     */
    private val myLibraryPermission = Manifest.permission.READ_EXTERNAL_STORAGE

    /**
     * Set in onAttach and cleared in onDetach. When it is null, applyTrack still dismisses the
     * sheet, but no track is delivered.
     */
    private var trackDataHandler: OnMusicTrackHandler? = null

    /**
     * Assigned in onViewCreated; initViews and every state branch of setLoadingStatus read it, so
     * touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var trackFooterAdapter: ReposLoadStateAdapter

    /**
     * Registered at construction, as the Activity Result API requires registration before the
     * fragment is created. A denial closes the sheet only in LOCAL config; in other configs the
     * current content stays.
     */
    private val requestLibraryPermissionsLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            viewModel.openLibrary()
        } else if (viewModel.audioBrowserConfig == AudioBrowserConfig.LOCAL) {
            dismiss()
        }
    }

    /**
     * Fails fast with IllegalArgumentException when the bundle lacks the parcelable. NONE mode
     * means no locking, so it relies on being read only from fragment callbacks.
     */
    private val args: AudioBrowserArgs by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<AudioBrowserArgs>(EXTRA_AUDIO_BROWSER_ARGS)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }

    /**
     * Routes adapter row events to the view model. Selection goes through applyTrack, so it is
     * validated and then ends the sheet.
     */
    private val trackAdapterCallback = object : AudioBrowserAdapter.ActionCallback {
        override fun onTrackSelected(data: BrowserTrackData.Track) {
            applyTrack(data.durationTrackData)
        }

        override fun onStartDownloading(data: BrowserTrackData.Track) {
            viewModel.downloadTrack(data)
        }

        override fun onCancelDownloading(data: BrowserTrackData.Track) {
            viewModel.cancelDownloadingTrack(data)
        }

        override fun onOpenCategory(data: BrowserTrackData.Category) {
            viewModel.openCategory(data)
        }

        // Local files that fail validation show a toast instead of toggling playback.
        override fun onTogglePlayback(data: BrowserTrackData.Track) {
            doIfTrackValid(data.durationTrackData) {
                viewModel.togglePlayback(data)
            }
        }

        // Scrubbing pauses the selected track at the start, pushes each new position while
        // dragging, and resumes it when the drag stops.
        override fun onStartCurrentTrackPositionChange() {
            viewModel.pauseSelectedTrack()
        }

        override fun onCurrentTrackPositionChanged(positionMs: Long) {
            viewModel.setSelectedTrackPosition(positionMs)
        }

        override fun onStopCurrentTrackPositionChange() {
            viewModel.resumeSelectedTrack()
        }

    }

    /**
     * Built lazily because it needs args, the view model and imageLoader, which are only ready
     * once the fragment is attached. Its first use is in initViews or in a state observer.
     */
    private val trackDataAdapter by lazy(LazyThreadSafetyMode.NONE) {
        AudioBrowserAdapter(
            imageLoader,
            trackAdapterCallback,
            viewModel.durationFormatter,
            viewModel.trackDataValidator,
            args.minTrackDurationMs
        )
    }

    /**
     * Every query change goes straight to the view model; initViews passes a delay of 0, so
     * nothing is debounced here.
     */
    private val searchQueryTextListener = { query: String ->
        viewModel.performSearch(query)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creation fails with IllegalAccessException when the plan lacks the feature, so the sheet
        // never shows.
        if (!viewModel.supportsAudioBrowser) {
            throw IllegalAccessException("Feature Audio Browser is not allowed in your plan")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The lookup tries the parent fragment first, then the host context. If neither implements
        // the handler, it logs and leaves the handler null.
        trackDataHandler = if (parentFragment is OnMusicTrackHandler) {
            parentFragment as OnMusicTrackHandler
        } else if (getContext() is OnMusicTrackHandler) {
            getContext() as OnMusicTrackHandler
        } else if (getContext() == null) {
            Log.wtf(javaClass.simpleName, "Fragment not attached to host")
            null
        } else {
            Log.wtf(
                javaClass.simpleName,
                "Can not get ${OnMusicTrackHandler::class.java.simpleName} callback"
            )
            null
        }
    }

    override fun onDetach() {
        super.onDetach()
        trackDataHandler = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        // Back presses are not handled by the default dialog logic. They go to handleBackPressed,
        // so the view model decides whether to step back or to close.
        val dialog = object : BottomSheetDialog(requireContext(), theme) {
            override fun onBackPressed() {
                viewModel.handleBackPressed()
            }
        }
        // Runs once the dialog is shown. It sets both the layout height and the peek height to 70%
        // of the display height, for example 2000 px gives 1400 px, so the sheet opens at that
        // full height. initViews runs here because the view exists by this point.
        dialog.setOnShowListener {
            dialog.findViewById<View>(R.id.design_bottom_sheet)?.let { container ->
                val sheetHeight =
                    (container.resources.displayMetrics.heightPixels * DISPLAY_HEIGHT_PERCENT).toInt()
                // show dialog with preferred height
                container.layoutParams.height = sheetHeight
                container.requestLayout()
                BottomSheetBehavior.from(container).peekHeight = sheetHeight
            }

            initViews()
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_audio_browser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before observeData, because the state observers set placeholderState on it.
        trackFooterAdapter = ReposLoadStateAdapter { viewModel.loadMoreTracks() }
        observeData()
    }

    private fun initViews() {

        requireView().findViewById<RecyclerView>(R.id.audioBrowserTrackList).run {
            layoutManager = LinearLayoutManager(requireContext())
            // ConcatAdapter places the footer (loading or load-more placeholder) after all track
            // rows in a single list.
            adapter = ConcatAdapter(trackDataAdapter, trackFooterAdapter)
        }

        requireView().findViewById<EditorSearchView>(R.id.audioBrowserTrackSearch).run {
            setTextListener(
                delayMs = 0L,
                listener = searchQueryTextListener
            )
        }

        // The close button takes the same back path as the system back key, so the view model
        // handles both alike.
        requireView().findViewById<View>(R.id.audioBrowserCloseView).setOneFirePerIntervalClickListener {
            dialog?.onBackPressed()
        }

        requireView().findViewById<View>(R.id.audioBrowserLibraryView).setOneFirePerIntervalClickListener {
            viewModel.askLibraryPermissions()
        }

        (requireView().findViewById<RecyclerView>(R.id.audioBrowserTrackList).itemAnimator as? SimpleItemAnimator)?.run {
            addDuration = 0
            removeDuration = 0
            changeDuration = 0
        }

        requireView().findViewById<View>(R.id.audioBrowserCameraTrackResetBtn).setOneFirePerIntervalClickListener {
            viewModel.resetActiveAudioTrack()
        }

    }

    private fun observeData() {

        // Each connectivity change is forwarded so the view model can react to it.
        viewModel.connectionLiveData.observe(viewLifecycleOwner) { isConnected ->
            viewModel.handleInternetConnection(isConnected)
        }

        // A null state closes the sheet. Otherwise the loading status is drawn first, then the
        // title and hint, then the query. A finished download is applied right away, which
        // validates it, hands it off and dismisses.
        viewModel.currentStateData.observe(viewLifecycleOwner) { state ->
            if (state == null) {
                dismiss()
                return@observe
            }
            setLoadingStatus(state.loadingStatus, state.contentData, state.lastChosenItem)
            setContentData(state.contentData)
            setSearchQuery(state.searchQuery)
            state.downloadedTrack?.also(::applyTrack)
        }

        // Update the progress of the track that is currently playing
        viewModel.selectedTrackCurrentPosition.observe(viewLifecycleOwner) { position ->
            val tracks = trackDataAdapter.currentList
            // Finds the first playing track. If none plays, the index is -1, no view holder
            // matches and nothing updates. Rows that are scrolled off screen are also skipped.
            val positionToUpdate = tracks.indexOfFirst {
                (it as? BrowserTrackData.Track)?.isPlaying == true
            }
            val trackView = requireView().findViewById<RecyclerView>(R.id.audioBrowserTrackList)
                .findViewHolderForLayoutPosition(
                    positionToUpdate
                )
            if (trackView is AudioBrowserAdapter.TrackViewHolder) {
                trackView.updatePlayingProgress(position)
            }
        }

        // getContentIfNotHandled consumes the event, so a re-delivered LiveData value doesn't
        // start the permission flow again.
        viewModel.askLibraryPermissions.observe(viewLifecycleOwner) { event ->
            if (event?.getContentIfNotHandled() == true) {
                checkLibraryPermissions()
            }
        }

        // The active-track row is observed only when the args ask for it; otherwise the container
        // keeps its layout visibility.
        if (args.observeActiveAudioTrack) {
            viewModel.activeAudioTrack.observe(viewLifecycleOwner) { trackData ->
                requireView().findViewById<TextView>(R.id.audioBrowserCameraTrackName).text =
                    trackData?.title
                requireView().findViewById<View>(R.id.audioBrowserCameraTrackContainer)
                    .isVisible = trackData != null
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.resumeSelectedTrack()
    }

    override fun onPause() {
        // Playback stops before super.onPause, so audio doesn't continue while the sheet is
        // paused.
        viewModel.stopPlayback()
        super.onPause()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The view model is told about the close before the dialog finishes dismissing.
        viewModel.onClose()
        super.onDismiss(dialog)
    }

    private fun checkLibraryPermissions() {
        val context = requireContext()
        // The branches are checked in order. If the permission is already granted, the library
        // opens. If a rationale should be shown (API 23 and up), an explanation dialog appears
        // first. Otherwise the system prompt launches directly.
        return when {
            ContextCompat.checkSelfPermission(
                context,
                myLibraryPermission
            ) == PackageManager.PERMISSION_GRANTED -> viewModel.openLibrary()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requireActivity().shouldShowRequestPermissionRationale(
                myLibraryPermission
            ) -> showPermissionDescriptionDialog()

            else -> requestLibraryPermissionsLauncher.launch(myLibraryPermission)
        }
    }

    private fun showPermissionDescriptionDialog() {
        val message = getString(R.string.permission_library_description_message)
        val allowText = getString(R.string.permission_dialog_allow)
        // The button launches the permission request. The trailing callback, in LOCAL config,
        // closes the sheet through the back path.
        childFragmentManager.showInfoAlertDialog(
            msg = message,
            btnTitle = allowText,
            canceledOnTouchOutside = false,
            onBtnClick = { requestLibraryPermissionsLauncher.launch(myLibraryPermission) },
        ) {
            if (viewModel.audioBrowserConfig == AudioBrowserConfig.LOCAL) {
                dialog?.onBackPressed()
            }
        }
    }

    /**
     * Shows the inline error with the exception's own text and top icon; the view model decides
     * which exception applies.
     */
    private fun showError(error: TrackLoadingException): TextView = requireView().findViewById<TextView>(R.id.errorView)
        .apply {
            setVisibleOrGoneWithAlpha(true)
            setText(error.messageResId)
            setCompoundDrawablesWithIntrinsicBounds(0, error.iconResId, 0, 0)
        }

    /**
     * The track is delivered and the sheet dismissed only if validation passes; otherwise only a
     * toast appears.
     */
    private fun applyTrack(track: DurationTrackData) = doIfTrackValid(track) {
        trackDataHandler?.handleMusicTrack(track.toTrackData())
        dismiss()
    }

    private fun doIfTrackValid(track: DurationTrackData, action: (DurationTrackData) -> Unit) {
        // Only LOCAL tracks are checked, by URI against args.minTrackDurationMs; every other
        // source counts as ACCEPTABLE. A rejected result shows a toast only when getDescription
        // returns a text.
        val result = if (track.source == TrackSource.LOCAL) {
            viewModel.trackDataValidator.validateByUri(track.uri, args.minTrackDurationMs)
        } else {
            TrackDataValidationResult.ACCEPTABLE
        }

        if (result != TrackDataValidationResult.ACCEPTABLE) {
            val context = requireContext()
            result.getDescription(context)?.let { context.showTopToast(it) }
        } else {
            action(track)
        }
    }

    internal fun applyDivider(tracksType: BrowserTrackData?) {
        // Old decorations are removed first, so repeated calls don't stack dividers.
        requireView().findViewById<RecyclerView>(R.id.audioBrowserTrackList).removeDecorations()
        // The divider depends on the first item's type. Category lists pick a drawable by
        // hasSubCategories, and null (an empty list) falls back to the default drawable. A theme
        // attribute that resolves to ID_NULL means no divider is added.
        val dividerResId = when (tracksType) {
            is BrowserTrackData.Track -> {
                requireContext().getResIdFromAttr(R.attr.audioBrowserTrackItemDividerDrawable)
            }

            is BrowserTrackData.Category -> {
                if (tracksType.trackCategory.hasSubCategories)
                    requireContext().getResIdFromAttr(R.attr.audioBrowserCategoryItemDividerDrawable)
                else
                    requireContext().getResIdFromAttr(R.attr.audioBrowserSubCategoryItemDividerDrawable)
            }

            else -> R.drawable.bg_track_item_divider
        }

        if (dividerResId != ResourcesCompat.ID_NULL) {
            val context = requireContext()
            val drawable = ResourcesCompat.getDrawable(
                context.resources,
                dividerResId,
                context.theme
            )

            if (drawable != null) {
                requireView().findViewById<RecyclerView>(R.id.audioBrowserTrackList).addItemDecoration(
                    DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                        setDrawable(drawable)
                    }
                )
            }
        }
    }

    private fun setLoadingStatus(
        status: LoadingStatus,
        contentData: ContentData,
        lastChosenItem: BrowserTrackData?,
    ) {
        // Each branch does its view work inside the submitList commit callback, and only when
        // whenStateAtLeast allows for CREATED, so it runs after the adapter has applied the list.
        when (status) {
            is LoadingStatus.InProgress -> {
                // A new load clears the list, disables search and shows the loading footer.
                trackDataAdapter.submitList(emptyList()) {
                    whenStateAtLeast(Lifecycle.State.CREATED) {
                        requireView().findViewById<View>(R.id.errorView).setVisibleOrGoneWithAlpha(false)
                        trackFooterAdapter.placeholderState = PlaceholderState.Loading
                        requireView().findViewById<EditorSearchView>(R.id.audioBrowserTrackSearch).isActivated =
                            false
                        requireView().findViewById<RecyclerView>(R.id.audioBrowserTrackList)
                            .removeDecorations()
                    }
                }
            }

            is LoadingStatus.SuccessLoadMore -> {
                // Paging keeps the current rows and shows the loading footer, with search disabled
                // until the page lands.
                trackDataAdapter.submitList(status.trackList) {
                    whenStateAtLeast(Lifecycle.State.CREATED) {
                        requireView().findViewById<View>(R.id.errorView).setVisibleOrGoneWithAlpha(false)
                        trackFooterAdapter.placeholderState = PlaceholderState.Loading
                        requireView().findViewById<EditorSearchView>(R.id.audioBrowserTrackSearch).isActivated =
                            false
                    }
                }
            }

            is LoadingStatus.Success -> {
                // The footer depends on the first item. A track list outside the library gets
                // LoadMore, so more pages can be requested. Library tracks, categories and an
                // empty list get Idle. For example, remote tracks give LoadMore, while library
                // tracks give Idle.
                val placeholderState: PlaceholderState =
                    when (status.trackList.firstOrNull()) {
                        is BrowserTrackData.Track -> {
                            if (contentData is ContentData.Library) {
                                PlaceholderState.Idle
                            } else {
                                PlaceholderState.LoadMore
                            }
                        }
                        else -> {
                            PlaceholderState.Idle
                        }
                    }
                trackFooterAdapter.placeholderState = placeholderState

                trackDataAdapter.submitList(status.trackList) {
                    whenStateAtLeast(Lifecycle.State.CREATED) {
                        requireView().findViewById<View>(R.id.errorView).setVisibleOrGoneWithAlpha(false)
                        requireView().findViewById<EditorSearchView>(R.id.audioBrowserTrackSearch).isActivated =
                            true

                        applyDivider(status.trackList.firstOrNull())

                        // Scrolls so the last chosen item sits at the top; findItemIndex returns 0
                        // when that item is absent, so the list starts at its first row.
                        var itemPositionToScroll = 0
                        trackDataAdapter.currentList.findItemIndex(lastChosenItem)
                            .also { itemPositionToScroll = it }

                        requireView().findViewById<RecyclerView>(R.id.audioBrowserTrackList)
                            .layoutManager?.let { layoutManager ->
                                (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                                    itemPositionToScroll,
                                    0
                                )
                            }
                    }
                }
            }

            is LoadingStatus.Error -> {
                // Client and server errors open a dialog with a retry option. Other errors show
                // inline. Search stays enabled only for the not-found errors, so the user can
                // change the query.
                trackDataAdapter.submitList(emptyList())
                trackFooterAdapter.placeholderState = PlaceholderState.Idle
                if (shouldShowErrorDialog(status.error)) {
                    showErrorDialog()
                } else {
                    showError(status.error)
                    requireView().findViewById<EditorSearchView>(R.id.audioBrowserTrackSearch).isActivated =
                        !shouldHideSearch(status.error)
                }
            }
        }
    }

    private fun setContentData(contentData: ContentData) {
        // Each content kind sets the title, the search hint and whether the library button shows.
        // A missing category falls back to a string resource, and sub-category hints need a
        // category with a parent.
        val (title, hintResId) = when (contentData) {
            is ContentData.Tracks -> {
                visibilityLibraryView(true)
                val title = contentData.category?.title ?: getString(R.string.audio_browser_title_empty_category)
                Pair(title, R.string.audio_browser_hint_search_tracks)
            }

            is ContentData.Library -> {
                visibilityLibraryView(false)
                val title = getString(R.string.audio_browser_title_library)
                Pair(title, R.string.audio_browser_hint_search_tracks)
            }

            is ContentData.Categories -> {
                visibilityLibraryView(true)
                val title =
                    contentData.category?.title ?: getString(R.string.audio_browser_title_category)
                val hintResId = if (contentData.category?.hasParent == true)
                    R.string.audio_browser_hint_search_sub_categories
                else
                    R.string.audio_browser_hint_search_categories

                Pair(title, hintResId)
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.audioBrowserTitleView).text = title

        requireView().findViewById<EditorSearchView>(R.id.audioBrowserTrackSearch).setHint(getString(hintResId))
    }

    private fun visibilityLibraryView(isVisible: Boolean) {
        val audioBrowserConfig = viewModel.audioBrowserConfig
        // In REMOTE config the library button is removed from the layout (GONE). Otherwise it
        // fades between visible and invisible, so it keeps its space.
        if (audioBrowserConfig == AudioBrowserConfig.REMOTE) {
            requireView().findViewById<View>(R.id.audioBrowserLibraryView).isVisible = false
        } else {
            requireView().findViewById<View>(R.id.audioBrowserLibraryView).setVisibleOrInvisibleWithAlpha(isVisible)
        }
    }

    private fun setSearchQuery(query: String?) {
        val search = requireView().findViewById<EditorSearchView>(R.id.audioBrowserTrackSearch)
        // Text is written only when it differs, so when the state echoes the user's own typing the
        // field is left as it is. A null query becomes empty text.
        if (query != search.text) {
            search.text = query.orEmpty()
        }
    }

    /**
     * Returns true for every error except TracksNotFound and CategoriesNotFound.
     */
    private fun shouldHideSearch(error: TrackLoadingException): Boolean =
        error !is TrackLoadingException.TracksNotFound && error !is TrackLoadingException.CategoriesNotFound

    private fun shouldShowErrorDialog(error: TrackLoadingException) =
        error is TrackLoadingException.ClientError || error is TrackLoadingException.ServerError

    /**
     * The negative button takes the back path and the positive button retries the last view model
     * operation.
     */
    private fun showErrorDialog() = viewModel.alertDialogProvider.show(
        fragmentManager = childFragmentManager,
        alertType = AudioBrowserAlertType.ERROR,
        doOnNegative = { viewModel.handleBackPressed() },
        doOnPositive = { viewModel.retryLastOperation() }
    )

    /**
     * Tracks are matched by id, so a row whose playing or download state changed still matches.
     * Other items use equality, and a miss (-1) becomes 0.
     */
    internal fun List<BrowserTrackData>.findItemIndex(item: BrowserTrackData?): Int {
        return indexOfFirst {
            if (it is BrowserTrackData.Track && item is BrowserTrackData.Track) {
                it.durationTrackData.id == item.durationTrackData.id
            } else {
                it == item
            }
        }.let { index ->
            if (index == -1) 0 else index
        }
    }


    companion object {
        const val TAG = "AudioBrowserBottomSheet"
        const val EXTRA_AUDIO_BROWSER_ARGS = "EXTRA_AUDIO_BROWSER_ARGS"
        /**
         * Share of the display height that the sheet takes, used for both its layout height and
         * its peek height.
         */
        private const val DISPLAY_HEIGHT_PERCENT = 0.7
        /**
         * Stores args under EXTRA_AUDIO_BROWSER_ARGS, the key the args delegate reads.
         */
        fun newInstance(args: AudioBrowserArgs) = AudioBrowserBottomSheet().apply {
            arguments = bundleOf(EXTRA_AUDIO_BROWSER_ARGS to args)
        }
    }
}
