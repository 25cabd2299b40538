/*
 * Runs a timeline editor for object effects (text and stickers) placed over a video. The fragment
 * reads the video ranges, the effect type and an optional initial effect UUID from its arguments.
 * It wires a timeline, a board for positioning effects, a playback controller and action buttons,
 * and passes user events on to the view model. The view model's LiveData and its thumbnail flow
 * then update those views. The effect type is handed to the view model in onAttach, and prepare
 * and the video ranges come before the surface, the initial selection and the observers are set
 * up.
 */
package com.fenriro.android.sdk.ve.timeline.`object`

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.ParcelUuid
import android.os.Parcelable
import android.util.Size
import android.view.SurfaceView
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.android.sdk.ve.timeline.ActionButtonsAdapter
import com.fenriro.android.sdk.ve.timeline.R
import com.fenriro.android.sdk.ve.timeline.domain.EffectError
import com.fenriro.android.sdk.ve.timeline.`object`.data.ObjectEffectTimelineEditorAction
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.veui.domain.EditorAlertType
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.TimedEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.ui.OnObjectEffectEditorActionHandler
import com.fenriro.sdk.veui.ui.OnStickerEffectChangeHandler
import com.fenriro.sdk.veui.ui.OnTextEffectChangeHandler
import com.fenriro.sdk.veui.ui.PlaybackControllerView
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView
import kotlin.LazyThreadSafetyMode
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Also implements the text and sticker change handlers, so that editors started through the host
 * activity can report added, changed or removed effects back to this fragment.
 */
class ObjectEffectEditorFragment : SdkBaseFragment(),
    OnTextEffectChangeHandler,
    OnStickerEffectChangeHandler {

    private val viewModel: ObjectEffectEditorViewModel by viewModel()

    /**
     * Throws IllegalArgumentException when the ranges argument is missing, and the cast fails when
     * it holds another Parcelable type; LazyThreadSafetyMode.NONE adds no locking, so it must be
     * read from one thread.
     */
    private val videoRanges by lazy(LazyThreadSafetyMode.NONE) {
        val parcelable: Parcelable = requireArguments().getParcelable(EXTRA_VIDEO_RANGES)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
        parcelable as VideoRangeList
    }

    /**
     * Unchecked cast: newInstance stores the KClass as a Java Class, which is Serializable, and it
     * is read back here.
     */
    private val effectType by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getSerializable(EXTRA_EFFECT_TYPE) as Class<out ObjectEffect>
    }

    /**
     * Enabled from creation; onAttach registers it with this fragment as lifecycle owner. With
     * unsaved changes it asks before leaving; otherwise it pops at once.
     */
    private val onBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (viewModel.containsChanges()) {
                showExitConfirmationDialog()
            } else {
                closeObjectEditor()
            }
        }
    }

    private val playbackControllerCallback = object : PlaybackControllerView.Callback {

        override fun cancel() {
            // Cancel reuses the back logic, so it gets the same confirmation when changes exist.
            onBackCallback.handleOnBackPressed()
        }

        override fun switchPlayback() {
            viewModel.changePlayState()
        }

        override fun done() {
            // Saving is requested before the pop, while the view model is still live.
            viewModel.saveEffects()
            closeObjectEditor()
        }
    }

    /**
     * Built lazily because its action list depends on effectType, which is read from the
     * arguments, and on the view model; it is first touched in initView.
     */
    private val actionButtonsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ActionButtonsAdapter(viewModel.getAvailableActions(effectType)) { action ->
            when (action) {
                is ObjectEffectTimelineEditorAction.AddText -> {
                    // When the view model reports that no effect can be added, the click does
                    // nothing: playback keeps running and the board stays visible.
                    if (!viewModel.availableToAddEffect()) return@ActionButtonsAdapter
                    viewModel.setPlayState(playing = false)
                    // The board is hidden only for the text editor; resetState shows it again once
                    // onTextEditorDone arrives. The sticker path leaves it visible.
                    showBoard(visible = false)
                    (requireActivity() as? OnObjectEffectEditorActionHandler)
                        ?.handleAddObjectEffect(ObjectEffect.TextEffect::class, null)
                }
                is ObjectEffectTimelineEditorAction.AddSticker -> {
                    if (!viewModel.availableToAddEffect()) return@ActionButtonsAdapter
                    viewModel.setPlayState(playing = false)
                    (requireActivity() as? OnObjectEffectEditorActionHandler)
                        ?.handleAddObjectEffect(ObjectEffect.StickerEffect::class, null)
                }
                is ObjectEffectTimelineEditorAction.Edit -> {
                    // Edit acts only when the selection is a TextEffect. A selected sticker
                    // returns here, which matches getAvailableActionsForEffect offering stickers
                    // only Delete.
                    val effect = viewModel.selectedEffect.value as? ObjectEffect.TextEffect
                        ?: return@ActionButtonsAdapter
                    val effectClass = ObjectEffect.TextEffect::class
                    viewModel.setPlayState(playing = false)
                    showBoard(visible = false)
                    (requireActivity() as? OnObjectEffectEditorActionHandler)
                        ?.handleAddObjectEffect(effectClass, effect)
                }
                is ObjectEffectTimelineEditorAction.Delete -> {
                    viewModel.deleteSelectedEffect()
                }
                else -> {
                }
            }
        }
    }

    private val timelineCallback = object : TimelineContainerView.ActionCallback {

        override val supportsTimePointers: Boolean = true

        override val supportsTimelineCountIncrement: Boolean = true

        // Read from the config on each access rather than cached.
        override val minEffectDurationMs: Long
            get() = viewModel.objectEditorConfig.objectEffectMinDurationMs

        override fun onLoadThumbs(thumbParams: TimelineVideoContainerView.ThumbParams) {
            viewModel.requestThumbs(thumbParams, videoRanges.data)
        }

        override fun onPositionChanged(positionMs: Long, pauseVideo: Boolean, fromUser: Boolean) {
            // The position is narrowed to Int for the view model, so values above Int.MAX_VALUE
            // milliseconds would wrap.
            viewModel.setVideoPosition(positionMs.toInt(), pauseVideo, fromUser)
        }

        override fun onEffectChanged(effect: TimedEffect) {
            // A hard cast: any TimedEffect that is not an ObjectEffect throws ClassCastException
            // here.
            viewModel.updateEffect(effect as ObjectEffect)
        }

        override fun changeEffectSelection(effect: TimedEffect?) {
            // A safe cast: a null effect or one of another kind is passed on as null.
            viewModel.changeEffectSelection(effect as? ObjectEffect)
        }

        override fun incrementTimelineCount(topIncrement: Boolean) {
            viewModel.incrementTimelineCount(topIncrement)
        }

        override fun onDragActionStarted() {
            viewModel.onDragActionStarted()
        }

        override fun getFormattedDuration(durationMs: Long): String {
            return viewModel.timelineDurationFormatter.format(durationMs)
        }

        override fun recalculateEffect(effect: TimedEffect): TimedEffect? {
            // Returning null means the timeline gets no recalculated effect from this editor.
            return null
        }

        override fun shouldUpdateEffectViewImmediately(effect: TimedEffect): Boolean {
            return false
        }

    }

    /**
     * Both a start of drag and a click select the effect. Coordinates are written only when an
     * action ends.
     */
    private val boardActionCallback = object : BoardView.OnActionCallback {

        override fun onStartAction(effect: ObjectEffect) {
            viewModel.selectEffect(effect)
        }

        override fun onEndAction(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams) {
            viewModel.updateEffectCoordinates(effect, coordinatesParams)
        }

        override fun onDelete(effect: ObjectEffect) {
        }

        override fun onClick(effect: ObjectEffect) {
            viewModel.selectEffect(effect)
        }

        override fun getVideoSize() = viewModel.preferredVideoSize
    }

    override fun getViewsToApplyInsets(): Sequence<View?>
        {
            // Null when the view has not been created, and the resulting sequence then holds a
            // single null.
            val parentView = view?.findViewById<ConstraintLayout>(R.id.timelineEffectEditorParentView)
            return sequenceOf(parentView)
        }

    override val layoutId: Int = R.layout.fragment_timeline_editor

    override fun resetState() {
        // Makes the board visible again after the text editor hid it.
        showBoard(true)
    }

    override fun onTextEditorEffectChanged(effect: ObjectEffect.TextEffect) {
        viewModel.updateEffect(effect)
    }

    override fun onTextEditorEffectAdded(bitmap: Bitmap, appearanceParams: TextOnVideoAppearanceParams) {
        // A new text effect arrives as an already rendered bitmap plus its appearance parameters.
        viewModel.putTextEffect(bitmap, appearanceParams)
    }

    override fun onTextEditorEffectRemoved(effect: ObjectEffect.TextEffect) {
        viewModel.deleteEffect(effect)
    }

    override fun onTextEditorDone() {
        resetState()
    }

    override fun onStickerEffectAdded(params: StickerEffectCreationParams) {
        viewModel.putStickerEffect(params)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must be set before the view model builds effect lists or actions for this type, which
        // first happens in onViewCreated.
        viewModel.effectType = effectType
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is prepared before it receives ranges and the surface holder, and before
        // any observer can fire.
        viewModel.prepare()
        viewModel.setVideoRanges(videoRanges.data.toList())

        requireView().findViewById<SurfaceView>(R.id.timelineEffectEditorSurfaceView).apply {
            viewModel.setPlayerSurfaceHolder(holder)
        }

        // Selecting the initial effect before observeData means the first selectedEffect value
        // seen already carries it.
        selectInitialEffect()
        initView()
        observeData()

        // If the root view is already laid out and needs no new layout, the board size is read
        // now; otherwise it is read after the next layout pass.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            viewModel.objectEffectAreaSize = (
                Size(
                    requireView().findViewById<BoardView>(R.id.timelineEffectEditorBoardView).width,
                    requireView().findViewById<BoardView>(R.id.timelineEffectEditorBoardView).height
                )
            )
            return
        }
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removed first so the size is reported once, not on each later layout change.
                view.removeOnLayoutChangeListener(this)
                viewModel.objectEffectAreaSize = (
                    Size(
                        requireView().findViewById<BoardView>(R.id.timelineEffectEditorBoardView).width,
                        requireView().findViewById<BoardView>(R.id.timelineEffectEditorBoardView).height
                    )
                )
            }
        })
    }

    override fun onStop() {
        super.onStop()
        viewModel.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The holder is cleared so the player stops drawing to a surface whose view is going away,
        // and then the view model is released.
        val surfaceHolder = requireView().findViewById<SurfaceView>(R.id.timelineEffectEditorSurfaceView).holder
        viewModel.clearPlayerSurfaceHolder(surfaceHolder)

        viewModel.release()
    }

    private fun initView() {
        requireView().findViewById<TimelineContainerView>(R.id.timelineEffectEditorVideoTimelineView).apply {
            actionCallback = timelineCallback
            setVideoRanges(videoRanges.data)
            // For example, ranges of 2000 ms and 3000 ms would give a total of 5000 ms, assuming
            // calculateDuration sums the ranges.
            updateTotalDuration(videoRanges.data.calculateDuration())

            // The provider is looked up by qualifier, so this editor gets the object-effect
            // timeline rows rather than some other binding.
            val provider by inject<TimelineViewProvider>(named("objectEffectTimelineViewProvider"))
            setTimelineViewProvider(provider)
            setTimelineCount(viewModel.timelineCount)
            setMaxVisibleTimelineCount(viewModel.maxVisibleTimelineCount)

            showVideoVolume(false)
        }

        requireView().findViewById<PlaybackControllerView>(R.id.playbackView).callback = playbackControllerCallback

        requireView().findViewById<RecyclerView>(R.id.timelineEffectEditorActionButtonsRecyclerView)
            .adapter = actionButtonsAdapter

        // The loader is created with the current Context as its injection parameter.
        val imageLoader: ImageLoader by inject {
            parametersOf(requireContext())
        }

        requireView().findViewById<BoardView>(R.id.timelineEffectEditorBoardView).apply {
            setImageLoader(imageLoader)
            onActionCallback = boardActionCallback
            visibility = View.VISIBLE
        }
    }

    private fun observeData() {
        viewModel.playState.nonNull().observe(viewLifecycleOwner) { play ->
            requireView().findViewById<PlaybackControllerView>(R.id.playbackView).play(play)
        }

        // Each error event is consumed once through contentIfNotHandled, so it is not shown again
        // when the view is recreated.
        viewModel.playbackError.nonNull().observe(viewLifecycleOwner, Observer { errorEvent ->
            errorEvent?.contentIfNotHandled?.let {
                context?.showTopToast(it)
            }
        })

        // One position drives both the timeline cursor and the board, so effects appear only at
        // their own times.
        viewModel.playerPositionMsData.nonNull().observe(viewLifecycleOwner) { positionMs ->
            requireView().findViewById<TimelineContainerView>(R.id.timelineEffectEditorVideoTimelineView)
                .setPlayerPosition(positionMs.toLong())
            requireView().findViewById<BoardView>(R.id.timelineEffectEditorBoardView)
                .setPosition(positionMs.toLong())
        }

        viewModel.thumbsMetaData.nonNull().observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let {
                requireView().findViewById<TimelineContainerView>(R.id.timelineEffectEditorVideoTimelineView)
                    .setThumbsMeta(it)
            }
        }

        // Collection pauses while the view is below STARTED and resumes when it starts again.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.indexedThumbBitmapFlow.collect {
                requireView().findViewById<TimelineContainerView>(R.id.timelineEffectEditorVideoTimelineView)
                    .setThumbBitmap(it)
            }
        }

        // The timeline count is set before the list is submitted so the rows exist for the new
        // effects. The edit buttons are shown only when at least one effect of this type exists.
        viewModel.getEffectListDataForType(effectType).nonNull().observe(viewLifecycleOwner) { effectList ->
            requireView().findViewById<TimelineContainerView>(R.id.timelineEffectEditorVideoTimelineView)
                .apply {
                    setTimelineCount(viewModel.timelineCount)
                    submitEffectList(effectList)
                }
            actionButtonsAdapter.switchEditButtonsVisible(effectList.isNotEmpty())
        }

        // The board gets the full effect list as a Set, so equal entries collapse into one.
        viewModel.effectListData.nonNull().observe(viewLifecycleOwner) { effectList ->
            requireView().findViewById<BoardView>(R.id.timelineEffectEditorBoardView)
                .setEffects(effectList.toSet())
        }

        // No nonNull filter here: a null selection clears the timeline highlight and disables the
        // edit buttons through the empty list.
        viewModel.selectedEffect.observe(viewLifecycleOwner) { effect ->
            requireView().findViewById<TimelineContainerView>(R.id.timelineEffectEditorVideoTimelineView)
                .setSelectedEffect(effect)
            // For example, a selected sticker enables only Delete, a selected text effect enables
            // Edit and Delete, and no selection enables nothing.
            actionButtonsAdapter.setEnabledEditButtons(getAvailableActionsForEffect(effect))
        }

        viewModel.addEffectActionAvailable.nonNull().observe(viewLifecycleOwner) {
            actionButtonsAdapter.switchSourceButtonsEnabled(it)
        }

        viewModel.effectError.observe(viewLifecycleOwner) { event ->
            event?.contentIfNotHandled?.let { showEffectError(it) }
        }

        viewModel.viewportSizeData.observe(viewLifecycleOwner) { size ->
            requireView().findViewById<BoardView>(R.id.timelineEffectEditorBoardView)
                .viewportSize = size
        }
    }

    /**
     * Maps the selection to the edit actions it allows; null and any other effect kind give an
     * empty list.
     */
    private fun getAvailableActionsForEffect(effect: ObjectEffect?): List<ObjectEffectTimelineEditorAction> {
        return when (effect) {
            is ObjectEffect.TextEffect -> listOf(
                ObjectEffectTimelineEditorAction.Edit(),
                ObjectEffectTimelineEditorAction.Delete(),
            )
            is ObjectEffect.StickerEffect -> listOf(ObjectEffectTimelineEditorAction.Delete())
            else -> emptyList()
        }
    }

    private fun showEffectError(error: EffectError) {
        val message = when (error) {
            EffectError.InvalidDurationError -> {
                // The minimum duration is shown in seconds, so 500 ms shows as 0.5.
                getString(
                    R.string.error_invalid_duration_object_effect,
                    viewModel.objectEditorConfig.objectEffectMinDurationMs / 1000F
                )
            }
            EffectError.NoSpaceError -> getString(R.string.error_no_space)
            else -> null
        }

        message?.let {
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        }
    }

    internal fun showBoard(visible: Boolean) {
        requireView().findViewById<View>(R.id.timelineEffectEditorBoardView).visibility =
            when (visible) {
                true -> View.VISIBLE
                // INVISIBLE rather than GONE keeps the board's layout space, so its measured size
                // stays valid while hidden.
                false -> View.INVISIBLE
            }
    }

    private fun closeObjectEditor() {
        // Leaving means popping the parent's back stack; nothing is saved or discarded here.
        parentFragmentManager.popBackStack()
    }

    private fun selectInitialEffect() {
        // The UUID is absent when newInstance got no initial effect, and then nothing is selected.
        requireArguments()
            .getParcelable<ParcelUuid>(EXTRA_EFFECT_UUID)
            ?.let { viewModel.selectInitialEffect(it) }
    }

    private fun showExitConfirmationDialog() {
        // Only the positive answer discards the changes and closes; otherwise the editor stays
        // open with its edits.
        viewModel.confirmationDialogProvider
            .show(
                fragmentManager = childFragmentManager,
                alertType = EditorAlertType.RESET_EFFECTS,
                doOnPositive = {
                    viewModel.discardChanges()
                    closeObjectEditor()
                }
            )
    }

    companion object {

        const val TAG = "ObjectEffectEditorFragment"

        const val EXTRA_VIDEO_RANGES = "EXTRA_VIDEO_RANGES"
        const val EXTRA_EFFECT_UUID = "EXTRA_EFFECT_UUID"
        const val EXTRA_EFFECT_TYPE = "EXTRA_EFFECT_TYPE"

        @JvmStatic
        fun newInstance(
            videoRanges: VideoRangeList,
            initialEffect: ObjectEffect?,
            effectType: KClass<out ObjectEffect>,
        ): ObjectEffectEditorFragment {
            return ObjectEffectEditorFragment().apply {
                arguments = bundleOf(
                    EXTRA_VIDEO_RANGES to videoRanges,
                    EXTRA_EFFECT_UUID to initialEffect?.uuid,
                    EXTRA_EFFECT_TYPE to effectType.java
                )
            }
        }

    }
}
