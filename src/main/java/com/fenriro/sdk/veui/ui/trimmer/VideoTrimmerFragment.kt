/*
 * Runs the video trimming screen. It passes the video ranges from its arguments and the
 * SurfaceView holder to VideoTrimmerViewModel, then draws the view model's LiveData and flows into
 * a timeline, a single-range trimmer, an aspect list and a reorderable thumbnail list. Input from
 * views and adapters goes back to the view model through the callback objects held in fields. The
 * view model's State decides which panel is shown, and Back, Cancel and Done each pick an action
 * by checking which panel is open, in a fixed order. Playback is prepared in onStart and paused in
 * onStop, and the host callbacks found in onAttach are cleared in onDetach.
 */
package com.fenriro.sdk.veui.ui.trimmer

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Range
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.OnGalleryResultHandler
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.GalleryPermissionRequestConsumer
import com.fenriro.sdk.core.ui.GalleryPermissionRequestHandler
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.permissionsForGallery
import com.fenriro.sdk.core.ui.ext.permissionsGranted
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.setVisibleOrGoneWithAlpha
import com.fenriro.sdk.core.ui.ext.setVisibleOrInvisibleWithAlpha
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.EditorAlertType
import com.fenriro.sdk.veui.ext.getBooleanFromAttr
import com.fenriro.sdk.veui.ui.widget.TrimmerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineMode
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView
import java.lang.ref.WeakReference
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Implements GalleryPermissionRequestConsumer so the host can report the gallery permission result
 * through onGalleryPermissionsGranted.
 */
class VideoTrimmerFragment : SdkBaseFragment(), GalleryPermissionRequestConsumer {

    companion object {
        const val TAG = "VideoTrimmerFragment"
        const val EXTRA_VIDEO_LIST = "EXTRA_VIDEO_LIST"
        const val EXTRA_TRACK_DATA = "EXTRA_TRACK_DATA"
        const val EXTRA_PREDEFINED_VIDEOS = "EXTRA_PREDEFINED_VIDEOS"
        const val EXTRA_SESSION_WAS_RESTORED = "EXTRA_SESSION_WAS_RESTORED"

        /**
         * Puts all four values into the arguments bundle under the EXTRA_ keys. onViewCreated and
         * the trackData delegate read them back, and setup throws if the video list is missing.
         */
        fun newInstance(
            videos: VideoRangeList,
            data: TrackData?,
            predefined: Boolean,
            sessionWasRestored: Boolean
        ): VideoTrimmerFragment {
            return VideoTrimmerFragment().apply {
                arguments = bundleOf(
                    EXTRA_VIDEO_LIST to videos,
                    EXTRA_PREDEFINED_VIDEOS to predefined,
                    EXTRA_TRACK_DATA to data,
                    EXTRA_SESSION_WAS_RESTORED to sessionWasRestored
                )
            }
        }
    }

    /**
     * Obtained lazily through Koin. Most methods here only forward to it, so it holds the trimming
     * session and panel state that this fragment reads through its is*Open checks.
     */
    internal val trimmerViewModel: VideoTrimmerViewModel by viewModel()

    /**
     * Read lazily from the arguments and may be null. NONE locking is enough because it is only
     * read from lifecycle callbacks on the main thread.
     */
    private val trackData: TrackData? by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable(EXTRA_TRACK_DATA)
    }

    /**
     * Pauses playback before a new aspect is selected, so the preview is not running while its
     * aspect changes.
     */
    private val aspectsAdapter = AspectSettingsAdapter { item ->
        trimmerViewModel.pauseVideo()
        trimmerViewModel.selectAspectSettings(item)
    }

    private val timelineActionsAdapter = TrimmerActionButtonsAdapter { action ->
        trimmerViewModel.onActionSelected(action)
    }

    /**
     * Receives events from the single-range TrimmerView that is shown in the Trimmer state.
     */
    private val singleTrimmerActionCallback = object : TrimmerView.ActionCallback {

        override fun onLoadThumbs(thumbParams: TrimmerView.ThumbParams) {
            trimmerViewModel.setTrimmerThumbParams(thumbParams)
        }

        // Updates the current-time label with the same formatter the timeline uses, then sends the
        // new range to the view model and asks it to stop playback. The fromUser flag is not used.
        override fun onRangeChanged(range: Range<Long>, pos: Long, fromUser: Boolean) {

            requireView().findViewById<TextView>(R.id.singleTrimmerCurrentTimeView)
                .text = timelineCallback.getFormattedDuration(pos)

            trimmerViewModel.updateTrimVideoRange(range, pos, stopPlayback = true)
        }
    }

    /**
     * Enabled from the start. When handleBackPressed does not consume the press, the callback
     * disables itself before calling activity onBackPressed; otherwise the dispatcher would send
     * the same press back to this callback again.
     */
    private val backPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!handleBackPressed()) {
                    isEnabled = false
                    activity?.onBackPressed()
                }
            }
        }

    /**
     * Receives events from the multi-range timeline and converts them into view model calls.
     */
    private val timelineCallback = object : TimelineContainerView.ActionCallback {

        override fun onLoadThumbs(thumbParams: TimelineVideoContainerView.ThumbParams) {
            trimmerViewModel.setTimelineThumbParams(thumbParams)
        }

        override fun onVideoRangeChanged(range: VideoRecordRange) {
            trimmerViewModel.updateRange(range)
        }

        override fun onVideoRangeClicked(range: VideoRecordRange?) {
            trimmerViewModel.onVideoRangeClicked(range)
        }

        override fun onVideoRangeLongClicked(range: VideoRecordRange) {
            trimmerViewModel.showThumbs(range)
        }

        override fun onDragActionStarted() {
            trimmerViewModel.onTimelineDragActionStarted()
        }

        // Position changes are forwarded only while the preview is open, so moving the timeline in
        // other panels does not seek the player. The fromUser flag is not used.
        override fun onPositionChanged(positionMs: Long, pauseVideo: Boolean, fromUser: Boolean) {
            if (trimmerViewModel.isPreviewOpen()) {
                trimmerViewModel.setTimelinePosition(positionMs, pauseVideo)
            }
        }

        // Also formats the labels of the single trimmer and the total duration label, so every
        // time on screen uses one format.
        override fun getFormattedDuration(durationMs: Long) =
            trimmerViewModel.timelineDurationFormatter.format(durationMs)

        override fun onAddVideoClicked() {
            // The value is compared with true, so a null value is treated the same as false and
            // shows the limit toast. When adding is allowed, the gallery opens directly if
            // permission is already granted; otherwise the host is asked to request it.
            if (trimmerViewModel.availableToAddNewSourcesData.value == true) {
                if (requireActivity().permissionsGranted(permissionsForGallery)) {
                    openGallery()
                } else {
                    actionCallback?.onGalleryPermissionsRequest()
                }
            } else {
                // The message includes the configured maximum source count. With no context
                // nothing is shown, and the empty string fallback is only for a missing string.
                context?.showTopToast(
                    context?.getString(
                        R.string.err_trimmer_max_videos,
                        trimmerViewModel.editorConfig.maxMediaSources
                    ) ?: ""
                )
            }
        }

        override fun getMinRangeDurationMs(): Long {
            return trimmerViewModel.editorConfig.trimmerMinSourceVideoDurationMs
        }
    }
    /**
     * Built on first use because it needs a context and the view model's trim rule. The same
     * instance must be reused, because handleBackPressed removes it with removeObserver and
     * observeTrimResult adds it again.
     */
    private val trimmerResultObserver by lazy(LazyThreadSafetyMode.NONE) {
        FragmentTrimmerResultObserver(
            fragment = this,
            context = requireContext(),
            minVideoDurationMs = trimmerViewModel.trimRule.minVideoDurationMs,
            maxVideoDurationMs = trimmerViewModel.trimRule.maxVideoDurationMs
        )
    }
    /**
     * Injected with this fragment as its parameter.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }
    private val videoThumbAdapter: ThumbsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // Tapping a thumbnail selects the video at that adapter index in the view model.
        ThumbsAdapter(imageLoader, trimmerViewModel.timelineDurationFormatter) { index ->
            trimmerViewModel.thumbSelectVideo(index)
        }
    }
    /**
     * Connects ItemTouchHelper drag gestures on the thumbnail list to reordering in the view
     * model.
     */
    private val videoThumbTouchCallback: DraggableVideoThumbCallback.ActionCallback =
        object : DraggableVideoThumbCallback.ActionCallback {
            override fun onItemMoved(oldIndex: Int, newIndex: Int) {
                trimmerViewModel.swapVideo(oldIndex, newIndex)
            }

            override fun isDraggingAllowed(): Boolean {
                // Dragging is allowed only when at least two thumbnails are present; a single item
                // has nothing to swap with.
                return videoThumbAdapter.currentList.size > 1

            }

            // The selected flag is ignored; any selection change is sent to the view model as a
            // plain select of that index.
            override fun changeSelection(index: Int, selected: Boolean) {
                trimmerViewModel.thumbSelectVideo(index)
            }
        }

    /**
     * Host that receives ready, back and permission-request events; set in onAttach and cleared in
     * onDetach.
     */
    internal var actionCallback: ActionCallback? = null

    private var galleryResultHandler: OnGalleryResultHandler? = null

    override val layoutId: Int = R.layout.fragment_video_trimmer

    /**
     * Insets are applied only to the parent of the playback surface.
     */
    override fun getViewsToApplyInsets(): Sequence<View?> {
        return sequenceOf(view?.findViewById<FrameLayout>(R.id.trimmerSurfaceParentView))
    }

    /**
     * The setter reads the view, so it may only be assigned after the view exists; initViews does
     * this. It combines the button's current visibility with the new flag, so a visible button
     * stays visible only if the flag is true.
     */
    private var supportsPlayButton: Boolean = false
        set(value) {
            field = value
            setPlayButtonVisibility(
                requireView().findViewById<View>(R.id.trimPlayButton).visibility == View.VISIBLE
            )
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked first, then the host context. If neither implements the
        // interface, an error is logged and the field stays null; every use is null-safe.
        actionCallback = if (parentFragment is ActionCallback) {
            parentFragment as ActionCallback
        } else if (this.context is ActionCallback) {
            this.context as ActionCallback
        } else {
            if (this.context == null) {
                Log.wtf(javaClass.simpleName, "Fragment not attached to host")
            } else {
                Log.wtf(
                    javaClass.simpleName,
                    "Can not get ${ActionCallback::class.java.simpleName} callback"
                )
            }
            null
        }

        // Same lookup order as actionCallback. Without a handler, gallery results from openGallery
        // are dropped.
        galleryResultHandler = if (parentFragment is OnGalleryResultHandler) {
            parentFragment as OnGalleryResultHandler
        } else if (this.context is OnGalleryResultHandler) {
            this.context as OnGalleryResultHandler
        } else {
            if (this.context == null) {
                Log.wtf(javaClass.simpleName, "Fragment not attached to host")
            } else {
                Log.wtf(
                    javaClass.simpleName,
                    "Can not get ${OnGalleryResultHandler::class.java.simpleName} callback"
                )
            }
            null
        }

        // The callback is registered with this fragment as lifecycle owner, so the dispatcher
        // removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is passed as a WeakReference so the view model does not keep a detached
        // fragment alive.
        trimmerViewModel.onCreate(WeakReference(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("VEFragmentsFlow", "VideoTrimmerFragment - onViewCreated")
        // Setup runs only while the view model is in its initial state, so a view created again
        // for the same view model keeps the existing session and does not load the arguments a
        // second time.
        if (trimmerViewModel.isInitialState()) {
            val surfaceHolder = requireView().findViewById<SurfaceView>(R.id.trimSurfaceView).holder

            trimmerViewModel.setup(
                surfaceHolder = surfaceHolder,
                videoRanges = requireArguments().getParcelable<VideoRangeList>(EXTRA_VIDEO_LIST)?.data
                    ?: throw IllegalArgumentException("'parcelable' data must be set!"),
                predefined = requireArguments().getBoolean(EXTRA_PREDEFINED_VIDEOS, false),
                trackData = trackData,
                sessionWasRestored = requireArguments().getBoolean(EXTRA_SESSION_WAS_RESTORED, false)
            )
        }
        // Views get their callbacks and adapters before observeData starts delivering data to
        // them.
        initViews()
        observeData()
    }

    override fun onStart() {
        super.onStart()
        Log.d("VEFragmentsFlow", "VideoTrimmerFragment - onStart")
        // If a trim was still running when the fragment stopped, it is restarted on the new
        // surface holder; otherwise the player is only prepared. This pairs with the stop done in
        // onStop.
        if (trimmerViewModel.isTrimmerInProgress()) {
            // Trimming is still in progress
            trimmerViewModel.prepareAndTrim(requireView().findViewById<SurfaceView>(R.id.trimSurfaceView).holder)
        } else {
            // Default case
            trimmerViewModel.prepare(requireView().findViewById<SurfaceView>(R.id.trimSurfaceView).holder)
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("VEFragmentsFlow", "VideoTrimmerFragment - onResume")
        // Called on every resume, not only the first one.
        actionCallback?.onTrimmerReady()
    }

    override fun onStop() {
        super.onStop()
        Log.d("VEFragmentsFlow", "VideoTrimmerFragment - onStop")
        trimmerViewModel.pauseVideo()
        // byUser is false here, which marks this stop as a lifecycle stop; the back-press paths
        // pass true.
        trimmerViewModel.stopTrimmerThread(byUser = false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("VEFragmentsFlow", "VideoTrimmerFragment - onDestroyView")
        // Resources are released first, then the adapters are removed. The adapters are fields
        // that live as long as the fragment, so leaving them set would keep the old RecyclerViews
        // reachable.
        trimmerViewModel.releaseResources()
        requireView().findViewById<RecyclerView>(R.id.trimmerAspectsRecyclerView).adapter = null
        requireView().findViewById<RecyclerView>(R.id.trimmerTimelineActionButtonsRecyclerView).adapter = null
        requireView().findViewById<RecyclerView>(R.id.trimmerThumbsRecyclerView).adapter = null
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so host references are not kept past detachment.
        actionCallback = null
        galleryResultHandler = null
    }

    /**
     * Returns true when the press was consumed inside this screen. The checks run in order:
     * aspects, thumbs, single trim, unsaved changes, and finally plain exit. Only the last case
     * returns false, which makes backPressedCallback pass the press to the activity.
     */
    fun handleBackPressed(): Boolean = when {
        trimmerViewModel.isAspectsOpen() -> {
            // performDoneAction and performCancelAction also reach this branch through activity
            // onBackPressed. In the Done case, restorePreviousAspect therefore runs after
            // applySelectedAspect.
            trimmerViewModel.restorePreviousAspect()
            trimmerViewModel.hideAspects()
            true
        }

        trimmerViewModel.isThumbsOpen() -> {
            // With thumbs open, this restores the previous order and hides the list, unless the
            // single trimmer is also open, because performCancelAction checks that first.
            performCancelAction()
            true
        }

        trimmerViewModel.isTrimOpen() -> {
            trimmerViewModel.discardSingleTrimmerChanges()
            true
        }

        trimmerViewModel.hasChanges() -> {
            // Stop observing the trim result while the confirmation dialog is shown
            trimmerViewModel.resultData.removeObserver(trimmerResultObserver)

            // On positive: the last result is declined, the trim thread is stopped, the session is
            // cleared and the press goes to the activity. On negative or back: the result observer
            // is added again, which restores what was removed above.
            trimmerViewModel.confirmationDialogProvider.show(
                fragmentManager = childFragmentManager,
                alertType = EditorAlertType.RESET_ALL,
                doOnPositive = {
                    // Clean up the last handled trimmer result
                    trimmerViewModel.resultData.value?.decline()

                    trimmerViewModel.stopTrimmerThread(byUser = true)
                    trimmerViewModel.clearCurrentSession()
                    // Let the activity handle the back press
                    backPressedCallback.isEnabled = false
                    activity?.onBackPressed()
                },
                doOnNegative = {
                    observeTrimResult()
                }, doOnBack = {
                    observeTrimResult()
                })
            true
        }

        else -> {
            // The same cleanup as the dialog's positive branch, done without asking, because there
            // are no changes to lose.
            trimmerViewModel.resultData.removeObserver(trimmerResultObserver)
            // Clean up the last handled trimmer result
            trimmerViewModel.resultData.value?.decline()
            trimmerViewModel.stopTrimmerThread(byUser = true)
            trimmerViewModel.clearCurrentSession()
            // Returning false lets the caller delegate the back press to the activity
            false
        }
    }


    /**
     * Binds views to this fragment's callbacks and adapters; observeData is called right after it.
     */
    private fun initViews() {
        requireView().findViewById<TimelineContainerView>(R.id.trimmerTimelineView).actionCallback = timelineCallback
        // The timeline runs in SINGLE mode, receives thumbnail parameters directly, and its
        // per-video volume control is hidden.
        requireView().findViewById<TimelineContainerView>(R.id.trimmerTimelineView).mode = TimelineMode.SINGLE
        requireView().findViewById<TimelineContainerView>(R.id.trimmerTimelineView).shouldSetThumbsParamsDirectly = true

        requireView().findViewById<TimelineContainerView>(R.id.trimmerTimelineView).showVideoVolume(false)

        requireView().findViewById<View>(R.id.trimPlayButton).setOneFirePerIntervalClickListener {
            // With the thumbs list open, pressing play first applies the new order and closes the
            // list, and then toggles playback.
            if (trimmerViewModel.isThumbsOpen()) performDoneAction()
            trimmerViewModel.togglePlay()
        }

        requireView().findViewById<TrimmerView>(R.id.singleTrimmerView).actionCallback = singleTrimmerActionCallback

        // The theme attribute is read through the parent layout's context so that any theme
        // overlay on that layout applies.
        supportsPlayButton =
            requireView().findViewById<ConstraintLayout>(R.id.trimmerParentView).context.getBooleanFromAttr(
                R.attr.trimmer_play_control_visible
            )

        requireView().findViewById<View>(R.id.trimCanvasButton).setOneFirePerIntervalClickListener {
            trimmerViewModel.showAspects()
        }

        requireView().findViewById<View>(R.id.trimmerActionCancelButton).setOneFirePerIntervalClickListener {
            performCancelAction()
        }

        requireView().findViewById<View>(R.id.trimmerActionDoneButton).setOneFirePerIntervalClickListener {
            performDoneAction()
        }

        // Item animators are removed from both lists so their items do not animate when new lists
        // are submitted.
        requireView().findViewById<RecyclerView>(R.id.trimmerAspectsRecyclerView).adapter = aspectsAdapter
        requireView().findViewById<RecyclerView>(R.id.trimmerAspectsRecyclerView).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.trimmerTimelineActionButtonsRecyclerView).adapter =
            timelineActionsAdapter
        requireView().findViewById<RecyclerView>(R.id.trimmerTimelineActionButtonsRecyclerView).itemAnimator =
            null
        // The action list is submitted once per view; it is not observed for changes.
        timelineActionsAdapter.submitList(trimmerViewModel.actionList)
        requireView().findViewById<RecyclerView>(R.id.trimmerThumbsRecyclerView).adapter = videoThumbAdapter

        // Disable animation on re-bind(update)
        (requireView().findViewById<RecyclerView>(R.id.trimmerThumbsRecyclerView).itemAnimator)?.changeDuration =
            0

        // Adds long-press drag reordering to the thumbnail list; swaps and selection go through
        // videoThumbTouchCallback.
        ItemTouchHelper(DraggableVideoThumbCallback(videoThumbTouchCallback)).attachToRecyclerView(
            requireView().findViewById<RecyclerView>(R.id.trimmerThumbsRecyclerView)
        )
    }

    /**
     * All observers use viewLifecycleOwner, so they are removed when the view is destroyed and
     * added again with the next view. Event-wrapped values are read through contentIfNotHandled,
     * so each toast or parameter set is handled only once, even when observers are added again.
     */
    private fun observeData() {

        trimmerViewModel.videoRecordRangesData.nonNull().observe(viewLifecycleOwner) {
            requireView().findViewById<TimelineContainerView>(R.id.trimmerTimelineView).setVideoRanges(it)
        }

        trimmerViewModel.timelineSelectedRangeData.observe(viewLifecycleOwner) {
            requireView().findViewById<TimelineContainerView>(R.id.trimmerTimelineView).setSelectedRange(it)
        }

        trimmerViewModel.playerPositionData.nonNull().observe(viewLifecycleOwner) {
            // A position update goes to only one place. While the single trimmer is open it moves
            // that trimmer and its time label; otherwise it moves the timeline.
            if (trimmerViewModel.isTrimOpen()) {
                requireView().findViewById<TrimmerView>(R.id.singleTrimmerView).setPlayerPosition(it)

                requireView().findViewById<TextView>(R.id.singleTrimmerCurrentTimeView)
                    .text = timelineCallback.getFormattedDuration(it)
            } else {
                requireView().findViewById<TimelineContainerView>(R.id.trimmerTimelineView).setPlayerPosition(it)

            }
        }
        trimmerViewModel.availableToAddNewSourcesData.nonNull().observe(viewLifecycleOwner) {
            requireView().findViewById<TimelineContainerView>(R.id.trimmerTimelineView)
                .availableToAddNewSources(it)
        }

        trimmerViewModel.playbackError.nonNull().observe(viewLifecycleOwner, Observer {
            it?.contentIfNotHandled?.let { message ->
                context?.showTopToast(message)
            }
        })

        trimmerViewModel.actionsError.nonNull().observe(viewLifecycleOwner, Observer { actionEntity ->
            actionEntity?.contentIfNotHandled?.let { error ->
                val errorTextId = when (error) {
                    VideoTrimmerViewModel.ActionError.DELETE -> R.string.trimmer_error_delete
                    VideoTrimmerViewModel.ActionError.SPLIT -> R.string.trimmer_error_split
                }
                context?.showTopToast(getString(errorTextId))
            }
        })

        trimmerViewModel.trimmerParamsData.nonNull().observe(viewLifecycleOwner, Observer {
            it?.contentIfNotHandled?.let { data ->
                requireView().findViewById<TrimmerView>(R.id.singleTrimmerView).setParams(
                    data
                )
            }
        })

        // Collection is suspended while the view is below STARTED and cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            collectSingleTrimmerThumbs(trimmerViewModel)
        }

        trimmerViewModel.timelineThumbParams.nonNull().observe(viewLifecycleOwner, Observer {
            it?.contentIfNotHandled?.let { meta ->
                requireView().findViewById<TimelineContainerView>(R.id.trimmerTimelineView).setThumbsMeta(meta)
            }
        })

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            collectTimelineThumbs(trimmerViewModel)
        }

        trimmerViewModel.rotation.nonNull().observe(viewLifecycleOwner) {
            requireView().findViewById<TrimmerView>(R.id.singleTrimmerView).thumbsRotation = it
        }

        trimmerViewModel.stateData.nonNull().observe(viewLifecycleOwner) {
            handleState(it)
        }

        // The timeline receives the sum of all durations, for example [3000, 4500] gives 7500 ms.
        // The trimmer's total label shows changedVideoDurationMs.
        trimmerViewModel.durationResultData.nonNull().observe(viewLifecycleOwner) {
            requireView().findViewById<TimelineContainerView>(R.id.trimmerTimelineView)
                .updateTotalDuration(it.durationList.sum())
            requireView().findViewById<TextView>(R.id.singleTrimmerTotalTimeView)
                .text = timelineCallback.getFormattedDuration(it.changedVideoDurationMs)
        }

        trimmerViewModel.playState.nonNull().observe(viewLifecycleOwner) {
            // A null icon attribute leaves the current icon in place; otherwise the attribute is
            // resolved against the theme to get a drawable resource.
            it.iconAttrResId?.let { iconAttr ->
                requireView().findViewById<AppCompatImageButton>(R.id.trimPlayButton).setImageResource(
                    requireContext().getResIdFromAttr(iconAttr)
                )
            }
        }

        // Registered here and again from the confirmation dialog in handleBackPressed.
        observeTrimResult()

        trimmerViewModel.aspectSettingsData.nonNull().observe(viewLifecycleOwner) {
            aspectsAdapter.submitList(it)
            // Recomputed each time the aspect list changes; the button is shown only in preview
            // and only when the view model allows aspects.
            requireView().findViewById<View>(R.id.trimCanvasButton).isVisible =
                trimmerViewModel.isPreviewOpen() && trimmerViewModel.shouldShowAspects()
        }

        trimmerViewModel.thumbsRangesData.nonNull().observe(viewLifecycleOwner) {
            videoThumbAdapter.submitList(it)
            // indexOfFirst gives -1 when no item is checked, and that value is passed to
            // scrollToPosition unchanged.
            val selectedPosition = it.indexOfFirst { item -> item.checked }
            requireView().findViewById<RecyclerView>(R.id.trimmerThumbsRecyclerView).scrollToPosition(
                selectedPosition
            )
        }
    }

    /**
     * Always registers the single trimmerResultObserver instance, which is what lets
     * removeObserver in handleBackPressed detach it.
     */
    private fun observeTrimResult() = trimmerViewModel.resultData.observe(viewLifecycleOwner, trimmerResultObserver)

    /**
     * Public entry point through which the host passes picked media URIs to the view model.
     */
    fun addFromGallery(uris: List<Uri>) {
        trimmerViewModel.applyResources(uris)
    }

    /**
     * Checks aspects, thumbs and single trim in that order. With no panel open, it starts
     * preparing and trimming the whole session through the overload that takes no surface holder.
     */
    internal fun performDoneAction() {
        when {
            trimmerViewModel.isAspectsOpen() -> {
                trimmerViewModel.applySelectedAspect()
                // Closing the aspects panel is left to handleBackPressed through the back
                // dispatcher; this branch does not call hideAspects itself.
                activity?.onBackPressed()
            }

            trimmerViewModel.isThumbsOpen() -> {
                trimmerViewModel.applyRangesOrder()
                trimmerViewModel.hideThumbs()
            }

            trimmerViewModel.isTrimOpen() -> {
                trimmerViewModel.applySingleTrimmerRangeChanges()
            }

            else -> {
                trimmerViewModel.prepareAndTrim()
            }
        }
    }

    /**
     * Checks the single trimmer first, unlike handleBackPressed, which checks aspects and thumbs
     * first. With no panel open, the host's onTrimmerBack decides what happens.
     */
    private fun performCancelAction() {
        when {
            trimmerViewModel.isTrimOpen() -> {
                trimmerViewModel.discardSingleTrimmerChanges()
            }

            trimmerViewModel.isAspectsOpen() -> {
                trimmerViewModel.restorePreviousAspect()
                // As in performDoneAction, the panel is closed through the back dispatcher, so
                // restorePreviousAspect runs once here and once more in handleBackPressed.
                activity?.onBackPressed()
            }

            trimmerViewModel.isThumbsOpen() -> {
                trimmerViewModel.restorePreviousRangesOrder()
                trimmerViewModel.hideThumbs()
            }

            else -> {
                actionCallback?.onTrimmerBack()
            }
        }
    }

    /**
     * Every branch sets the visibility of the same nine views, so the screen never depends on the
     * previous state. The canvas button uses the gone variant, which frees its layout space; the
     * other views use the invisible variant, which keeps their space.
     */
    private fun handleState(state: VideoTrimmerViewModel.State) {
        when (state) {
            is VideoTrimmerViewModel.State.Preview -> {
                with(requireView()) {
                    findViewById<View>(R.id.trimCanvasButton).setVisibleOrGoneWithAlpha(trimmerViewModel.shouldShowAspects())
                    findViewById<View>(R.id.trimmerTimelineActionButtonsRecyclerView).setVisibleOrInvisibleWithAlpha(
                        true
                    )
                    findViewById<View>(R.id.trimmerTimelineView).setVisibleOrInvisibleWithAlpha(true)
                    findViewById<View>(R.id.singleTrimmerView).setVisibleOrInvisibleWithAlpha(false)
                    findViewById<View>(R.id.singleTrimmerCurrentTimeView).setVisibleOrInvisibleWithAlpha(false)
                    findViewById<View>(R.id.singleTrimmerTotalTimeView).setVisibleOrInvisibleWithAlpha(false)
                    findViewById<View>(R.id.trimmerAspectsRecyclerView).setVisibleOrInvisibleWithAlpha(false)
                    findViewById<View>(R.id.trimmerThumbsHintText).setVisibleOrInvisibleWithAlpha(false)
                    findViewById<View>(R.id.trimmerThumbsRecyclerView).setVisibleOrInvisibleWithAlpha(false)
                }
            }

            is VideoTrimmerViewModel.State.Trimmer -> {
                with(requireView()) {
                    findViewById<View>(R.id.trimCanvasButton).setVisibleOrGoneWithAlpha(false)
                    findViewById<View>(R.id.trimmerTimelineActionButtonsRecyclerView).setVisibleOrInvisibleWithAlpha(
                        false
                    )
                    findViewById<View>(R.id.trimmerTimelineView).setVisibleOrInvisibleWithAlpha(false)
                    // The trimmer view is reset to its default state before it is shown, so an
                    // earlier drag or selection does not remain visible.
                    findViewById<TrimmerView>(R.id.singleTrimmerView).setTrimmerState(isDefaultState = true)
                    findViewById<View>(R.id.singleTrimmerView).setVisibleOrInvisibleWithAlpha(true)
                    findViewById<View>(R.id.singleTrimmerCurrentTimeView).setVisibleOrInvisibleWithAlpha(true)
                    findViewById<View>(R.id.singleTrimmerTotalTimeView).setVisibleOrInvisibleWithAlpha(true)
                    findViewById<View>(R.id.trimmerAspectsRecyclerView).setVisibleOrInvisibleWithAlpha(false)
                    findViewById<View>(R.id.trimmerThumbsHintText).setVisibleOrInvisibleWithAlpha(false)
                    findViewById<View>(R.id.trimmerThumbsRecyclerView).setVisibleOrInvisibleWithAlpha(false)
                }
            }

            is VideoTrimmerViewModel.State.Aspects -> {
                with(requireView()) {
                    findViewById<View>(R.id.trimCanvasButton).setVisibleOrGoneWithAlpha(false)
                    findViewById<View>(R.id.trimmerTimelineActionButtonsRecyclerView).setVisibleOrInvisibleWithAlpha(
                        false
                    )
                    findViewById<View>(R.id.trimmerTimelineView).setVisibleOrInvisibleWithAlpha(false)
                    findViewById<View>(R.id.singleTrimmerView).setVisibleOrInvisibleWithAlpha(false)
                    findViewById<View>(R.id.singleTrimmerCurrentTimeView).setVisibleOrInvisibleWithAlpha(false)
                    findViewById<View>(R.id.singleTrimmerTotalTimeView).setVisibleOrInvisibleWithAlpha(false)
                    findViewById<View>(R.id.trimmerAspectsRecyclerView).setVisibleOrInvisibleWithAlpha(true)
                    findViewById<View>(R.id.trimmerThumbsHintText).setVisibleOrInvisibleWithAlpha(false)
                    findViewById<View>(R.id.trimmerThumbsRecyclerView).setVisibleOrInvisibleWithAlpha(false)
                }
            }

            is VideoTrimmerViewModel.State.Thumbs -> {
                with(requireView()) {
                    findViewById<View>(R.id.trimCanvasButton).setVisibleOrGoneWithAlpha(false)
                    findViewById<View>(R.id.trimmerTimelineActionButtonsRecyclerView).setVisibleOrInvisibleWithAlpha(
                        false
                    )
                    findViewById<View>(R.id.trimmerTimelineView).setVisibleOrInvisibleWithAlpha(false)
                    findViewById<View>(R.id.singleTrimmerView).setVisibleOrInvisibleWithAlpha(false)
                    findViewById<View>(R.id.singleTrimmerCurrentTimeView).setVisibleOrInvisibleWithAlpha(false)
                    findViewById<View>(R.id.singleTrimmerTotalTimeView).setVisibleOrInvisibleWithAlpha(false)
                    findViewById<View>(R.id.trimmerAspectsRecyclerView).setVisibleOrInvisibleWithAlpha(false)
                    findViewById<View>(R.id.trimmerThumbsHintText).setVisibleOrInvisibleWithAlpha(true)
                    findViewById<View>(R.id.trimmerThumbsRecyclerView).setVisibleOrInvisibleWithAlpha(true)
                }
            }
        }
    }

    /**
     * The surface view is hidden while the player handler is set up again on its holder and
     * prepared, and it is shown again afterwards.
     */
    override fun resetState() {
        requireView().findViewById<View>(R.id.trimSurfaceView).isGone = true
        trimmerViewModel.initPlayerHandler(requireView().findViewById<SurfaceView>(R.id.trimSurfaceView).holder)
        trimmerViewModel.prepare(
            requireView().findViewById<SurfaceView>(R.id.trimSurfaceView).holder
        )
        requireView().findViewById<View>(R.id.trimSurfaceView).isGone = false
    }

    private fun openGallery() {
        // A null result does nothing. RequestUi opens the system picker through the view model,
        // using a weak reference to this fragment, and forwards the picked items. Content forwards
        // the items directly. In both cases a null list becomes an empty list, and nothing is
        // delivered without a galleryResultHandler.
        when (val result = trimmerViewModel.requestMediaContent(requireContext())) {
            null -> Unit
            is ContentFeatureProvider.Result.RequestUi -> {
                trimmerViewModel.handleMediaData(
                    hostFragment = WeakReference(this),
                    result.intent
                ) { data ->
                    galleryResultHandler?.handleGalleryResult(OpenGalleryMode.ADD_TO_TRIMMER, data ?: emptyList())
                }
            }

            is ContentFeatureProvider.Result.Content -> {
                galleryResultHandler?.handleGalleryResult(OpenGalleryMode.ADD_TO_TRIMMER, result.content ?: emptyList())
            }
        }
    }

    override fun onGalleryPermissionsGranted(granted: Boolean) {
        // A denied permission does nothing here.
        if (granted) openGallery()
    }

    private fun setPlayButtonVisibility(isVisible: Boolean) {
        // The button is shown only when the caller asks for it and the theme attribute allows it.
        requireView().findViewById<View>(R.id.trimPlayButton).isVisible = isVisible && supportsPlayButton
    }

    /**
     * Contract for the parent fragment or activity found in onAttach; it also includes the gallery
     * permission request used by onAddVideoClicked.
     */
    interface ActionCallback : GalleryPermissionRequestHandler {
        fun onTrimmerReady()
        fun onTrimmerOpenEditor(videoRanges: List<VideoRecordRange>, trackData: TrackData?)
        fun onTrimmerBack()
    }
}
