/*
 * Hosts the video editor screen. It wires the editor overlay view, its effect and board callbacks,
 * and an activity-scoped EditorViewModel into one loop: user gestures on the overlay call into the
 * view model, and the view model's LiveData streams push positions, effects, thumbnails and errors
 * back into the overlay. Navigation out of the screen (back, next, music, interactions) is handed
 * to an OnActionCallback found at attach time. Observers start in onViewCreated and onStart. They
 * are torn down with the view lifecycle and in onStop. View-model hooks and the player surface are
 * released in onDestroyView and onDetach.
 */
package com.fenriro.sdk.veui.ui.editor

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import com.fenriro.sdk.arcloud.data.source.EffectNotFoundException
import com.fenriro.sdk.arcloud.data.source.EffectsServerException
import com.fenriro.sdk.arcloud.data.source.MaskNotFoundException
import com.fenriro.sdk.arcloud.data.source.NotEnoughDiskSpaceException
import com.fenriro.sdk.arcloud.ext.NetworkUnavailableException
import com.fenriro.sdk.arcloud.ext.UnpackFileException
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.AlertType
import com.fenriro.sdk.core.domain.DraftAlertType
import com.fenriro.sdk.core.domain.DraftConfig
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.ISpeedEffectDrawable
import com.fenriro.sdk.core.effects.IVisualEffectDrawable
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.editorSupportsColorEffects
import com.fenriro.sdk.veui.data.editorSupportsInteractionEffects
import com.fenriro.sdk.veui.domain.EditorAlertType
import com.fenriro.sdk.veui.domain.EditorArgs
import com.fenriro.sdk.veui.domain.InteractionOnVideoType
import com.fenriro.sdk.veui.domain.LinkOnVideo
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.ui.OnAttachLinkHandler
import com.fenriro.sdk.veui.ui.OnExportHandler
import com.fenriro.sdk.veui.ui.OnStickerEffectChangeHandler
import com.fenriro.sdk.veui.ui.OnTextEffectChangeHandler
import com.fenriro.sdk.veui.ui.PlayState
import com.fenriro.sdk.veui.ui.widget.ActionableViewCallback
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import kotlinx.android.synthetic.main.fragment_editor.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode.NONE
import kotlin.reflect.KClass

class EditorFragment : SdkBaseFragment(),
    OnAttachLinkHandler,
    OnExportHandler,
    OnTextEffectChangeHandler,
    OnStickerEffectChangeHandler {

    companion object {
        const val TAG = "EditorFragment"
        const val EXTRA_EDITOR_ARGS = "EXTRA_EDITOR_ARGS"

        @JvmStatic
        fun newInstance(args: EditorArgs) = EditorFragment().apply {
            // The arguments bundle is the only way args reaches the fragment; the lazy args getter
            // below throws if this key is missing.
            arguments = bundleOf(EXTRA_EDITOR_ARGS to args)
        }
    }

    /**
     * Mirrors the view model's editorApplyingEffect stream through setEffectApplyingInternal. It
     * gates per-position effect drawing and stopping an effect.
     */
    private var isEffectApplying: Boolean = false

    /**
     * The observed copies that onStart makes of its two view model streams; onStop removes their
     * observers.
     */
    private val startObservedData = mutableListOf<LiveData<*>>()

    interface OnActionCallback {
        /**
         * Event on user's back clicked
         */
        fun onEditorBack()

        /**
         * Event on user's next clicked
         */
        fun onEditorNext(skipExport: Boolean)

        /**
         * Event on user handle music in editor video
         */
        fun onEditorHandleMusic(videoRanges: VideoRangeList, trackDataList: List<TrackData>)

        /**
         * Event on user select interactions list
         *
         */
        fun onEditorOpenInteractions()

        /**
         * Event on user method add interaction on video proposed to open create interaction dialog
         */
        fun onEditorAddInteractionOnVideo()


        /**
         * Event on user wants show interaction editor dialog
         */
        fun onEditorOpenInteractionOnVideo(effect: ObjectEffect.InteractionEffect)
    }

    // initial arguments defined by user when fragment is call
    private val args: EditorArgs by lazy(NONE) {
        // Throws IllegalArgumentException when the fragment was created without EXTRA_EDITOR_ARGS,
        // for example by a bare constructor instead of newInstance.
        requireArguments().getParcelable<EditorArgs>(EXTRA_EDITOR_ARGS)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }

    /**
     * The owner is the activity, so the view model outlives this fragment and is shared with other
     * fragments of the same activity.
     */
    private val viewModel by sharedViewModel<EditorViewModel>(owner = {
        ViewModelOwner.from(
            requireActivity(),
            requireActivity()
        )
    })

    private val imageLoader : ImageLoader by inject(mode=LazyThreadSafetyMode.SYNCHRONIZED) {
        // The loader is built from the activity's base context and is created on first use under a
        // lock.
        parametersOf (requireActivity().baseContext)
    }

    private val videoRanges by lazy(NONE) {
        args.videoRanges
    }

    private val saveDrafts by lazy(NONE) {
         args.saveDrafts
    }
    override val layoutId = R.layout.fragment_editor

    private var actionCallback: OnActionCallback? = null

    /**
     * Receives start, stop and download requests from the effect buttons in the overlay.
     */
    private val effectCallback = object : ActionableViewCallback {

        override fun onDownloadEffect(effect: Effect) {
            viewModel.downloadEffect(effect)
        }

        override fun onStartEffect(effect: Effect) {
            // Nothing happens when prepareStartEffect returns false. When it returns true, the
            // view model is told about the start before the effect is built, and then the player
            // switches to the timeline type.
            if (viewModel.prepareStartEffect()) {
                viewModel.startApplyingEffect()
                // effect type ids: 1001 mask, 2001 visual, 2002 time
                when (effect.typeId) {
                    // A type id outside these three only switches the player type.
                    1001 -> startMaskEffect(effect)
                    2001 -> startVisualEffect(effect)
                    2002 -> startTimeEffect(effect)
                }
                viewModel.setTimelinePlayerType()
            }
        }

        override fun onStopEffect(effect: Effect) {
            // Stop effect ve processing
            if (isEffectApplying) {
                // The view model is asked to stop only while it reports an effect in progress. The
                // player returns to the editor type in every case.
                viewModel.stopApplyingEffect(effect.typeId)
            }
            viewModel.setEditorPlayerType()
        }
    }

    private val overlayViewCallback = object : EditorOverlayView.Callback {

        override fun onBack() {
            actionCallback?.onEditorBack()
        }

        override fun onConfirmCancelVisualOrTimeEffects() {
            // With pending visual or time changes, the overlay resets only after the user confirms
            // the dialog. Without pending changes, it resets at once.
            if (viewModel.containsVisualOrTimeEffectChanges()) {
                showConfirmationDialogInternal(EditorAlertType.RESET_EFFECTS, {
                    editorOverlayView.reset()
                })
            } else {
                requireView().findViewById<EditorOverlayView>(R.id.editorOverlayView).reset()
            }
        }

        override fun onCancel(effectTypeId: Int) {
            // 1000 is the color effect type id
            when (effectTypeId) {
                2001,
                2002,
                1001 -> viewModel.cancelAppliedEffects()
                // For the color type, the last color effect is wrapped as unchecked, so
                // handleCheckedColorEffect puts it back as the active LUT effect.
                1000 -> {
                    val lastColorEffect = viewModel.lastColorEffect
                    handleCheckedColorEffect(
                        CheckableArEffect(
                            lastColorEffect,
                            false,
                            false
                        )
                    )
                }
            }
            // Runs for every type id, including ones the when does not match.
            with(viewModel) {
                setEditorPlayerType()
                restartVideo()
            }
        }

        override fun onOpenEffects(effectTypeId: Int) {
            viewModel.prepareEditorEffects(effectTypeId)
        }

        override fun onOpenStickers() =
            handleObjectEffectAction(ObjectEffect.StickerEffect::class)

        override fun onOpenText() =
            handleObjectEffectAction(ObjectEffect.TextEffect::class)

        override fun onNext() {
            // When space is short, the user only gets a toast and the flow stops here.
            if (viewModel.hasEnoughSpaceForExport(videoRanges)) {
                // The final step: store export parameters and hand over to the host, passing
                // whether export is to be skipped.
                val onActionNext: (skipExport: Boolean) -> Unit = {
                    viewModel.setExportParams(videoRanges)
                    actionCallback?.onEditorNext(it)
                }

                // Updates the existing draft if there is one to update, otherwise saves a new one,
                // and then continues to the next step.
                val updateDraft: (skipExport: Boolean) -> Unit = {
                    if (viewModel.shouldUpdateCurrentDraft()) {
                        viewModel.updateCurrentDraft()
                    } else {
                        viewModel.saveCurrentDraft()
                    }
                    onActionNext(it)
                }

                if (saveDrafts) {
                     // DraftConfig picks the path. For example, ENABLED_ASK_IF_SAVE_NOT_EXPORT
                     // with a positive answer calls updateDraft(true), so the host gets skipExport
                     // = true. ENABLED_ASK_TO_SAVE with a positive answer passes false. A negative
                     // answer always continues without saving.
                     when (val draftConfig = viewModel.draftConfig) {
                        DraftConfig.DISABLED -> onActionNext(false)
                        DraftConfig.ENABLED_ASK_TO_SAVE,
                        DraftConfig.ENABLED_ASK_IF_SAVE_NOT_EXPORT -> {
                            val draftAlertType =
                                if (viewModel.shouldUpdateCurrentDraft()) DraftAlertType.UPDATE else DraftAlertType.SAVE
                            showConfirmationDialogInternal(
                                alertType = draftAlertType,
                                positiveBlock = { updateDraft(draftConfig == DraftConfig.ENABLED_ASK_IF_SAVE_NOT_EXPORT) },
                                negativeBlock = { onActionNext(false) })

                        }
                        DraftConfig.ENABLED_SAVE_BY_DEFAULT -> updateDraft(false)
                    }
                } else {
                    onActionNext(false)
                }
            } else {
                notifyNotEnoughSpace()
            }
        }

        override fun onEditMusic() {
            // listOfNotNull passes an empty list when there is no music track.
            actionCallback?.onEditorHandleMusic(
                videoRanges,
                listOfNotNull(viewModel.getMusicTrackData())
            )
        }

        override fun onColorEffectChecked(checkableEffect: CheckableArEffect) {
            handleCheckedColorEffect(checkableEffect)
        }

        override fun onTimeLinePositionChanged(position: Int) {
            viewModel.userSeeksTo(position)
        }

        override fun onStopTrackingTimeline() {
            viewModel.userStoppedTrackingTimeline()
        }

        override fun onUndo() {
            viewModel.undoLastEffect()
        }

        override fun onDone(effectTypeId: Int) {
            when (effectTypeId) {
                // The overlay's own effect history is handed to the view model for these four type
                // ids; other ids only restart the video below.
                2001,
                2002,
                1001,
                1000 -> viewModel.handleAppliedEffects(
                        effectTypeId,
                        requireView().findViewById<EditorOverlayView>(R.id.editorOverlayView).videoEffectsHistory
                )
            }
            with(viewModel) {
                setEditorPlayerType()
                restartVideo()
            }
        }

        override fun onTogglePlay() {
            viewModel.togglePlay()
        }

        override fun onOpenInteractions() {
            actionCallback?.onEditorOpenInteractions()
        }

        override fun onAttachLink() {
            viewModel.requestLink()
        }
    }

    /**
     * Receives drag, click and delete gestures on object effects (stickers, text, interactions)
     * placed on the board.
     */
    private val boardActionCallback = object : BoardView.OnActionCallback {
        override fun onStartAction(effect: ObjectEffect) {
            editorOverlayView.onShowBoard(true)
            // The video is paused during editing only when the feature provider requires it;
            // onEndAction and onDelete resume under the same flag.
            if (viewModel.objectEffectEditorFeatureProvider.requirePauseOnObjectEffectEditing)
                viewModel.pauseVideo()
        }

        override fun onEndAction(
            effect: ObjectEffect,
            coordinatesParams: ObjectEffectCoordinatesParams
        ) {
            editorOverlayView.onShowBoard(false)
            // The new position and transform reach the view model only when the gesture ends, not
            // during it.
            viewModel.updateObjectEffectCoordinates(effect, coordinatesParams)
            if (viewModel.objectEffectEditorFeatureProvider.requirePauseOnObjectEffectEditing)
                viewModel.playVideo()
        }

        override fun onClick(effect: ObjectEffect) {
            when (effect) {
                is ObjectEffect.StickerEffect -> {
                    handleObjectEffectAction(ObjectEffect.StickerEffect::class, effect)
                }

                is ObjectEffect.TextEffect -> {
                    // Text and interaction effects switch the overlay into text editor mode before
                    // the editor opens. Stickers go straight to the provider.
                    editorOverlayView.onShowTextEditor()
                    handleObjectEffectAction(ObjectEffect.TextEffect::class, effect)
                }

                is ObjectEffect.InteractionEffect -> {
                    editorOverlayView.onShowTextEditor()
                    actionCallback?.onEditorOpenInteractionOnVideo(effect)
                }
            }
        }

        override fun onDelete(effect: ObjectEffect) {
            viewModel.removeObjectEffect(effect, false, true)
            editorOverlayView.onShowBoard(false)
            if (viewModel.objectEffectEditorFeatureProvider.requirePauseOnObjectEffectEditing)
                viewModel.playVideo()
        }

        override fun getVideoSize(): Size? = viewModel.preferredVideoSize
    }

    /**
     * Insets go to every direct child of the overlay except the surface parent, board and config
     * viewer. Those three views are left to fill the whole overlay.
     */
    override fun getViewsToApplyInsets(): Sequence<View> {
        return requireView().findViewById<ViewGroup>(R.id.editorOverlayView)
            .children
            .filter {
                it != view?.findViewById<View>(R.id.editorSurfaceParentView)
                        && it != view?.findViewById<View>(R.id.editorBoardView)
                        && it != view?.findViewById<View>(R.id.editorConfigViewerParentView)
            }
    }

    //  obtain callback on changed or add text effect
    override fun onTextEditorEffectChanged(effect: ObjectEffect.TextEffect) {
        viewModel.changeTextEffect(effect)
    }

    override fun onTextEditorEffectAdded(bitmap: Bitmap, appearanceParams: TextOnVideoAppearanceParams) {
        // New text is placed over the whole video range; onStickerEffectAdded does the same for
        // stickers.
        viewModel.putFullRangedTextEffect(bitmap, appearanceParams)
    }

    override fun onTextEditorEffectRemoved(effect: ObjectEffect.TextEffect) {
        viewModel.removeObjectEffect(effect, false, true)
    }

    override fun onTextEditorDone() = resetState()

    override fun onStickerEffectAdded(params: StickerEffectCreationParams) {
        viewModel.putFullRangedStickerEffect(params)
    }

    /**
     * Enabled from the start, so this fragment sees back presses first.
     */
    private val onBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // When handleBackPressed allows leaving, the callback disables itself and re-sends the
            // press to the activity. The next handler in the dispatcher, or the default behaviour,
            // then gets it.
            if (!handleBackPressed()) {
                isEnabled = false
                activity?.onBackPressed()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is tried before the host context. If neither implements
        // OnActionCallback, the callback stays null and every navigation call is skipped.
        actionCallback = when {
            parentFragment is OnActionCallback -> parentFragment as OnActionCallback
            getContext() is OnActionCallback -> getContext() as OnActionCallback
            getContext() == null -> {
                Log.wtf(javaClass.simpleName, "Fragment not attached to host")
                null
            }
            else -> {
                Log.wtf(javaClass.simpleName, "Can not get ${OnActionCallback::class.java.simpleName} callback")
                null
            }
        }

        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("VEFragmentsFlow", "EditorFragment - onViewCreated")
        // Order matters here: the overlay gets its callbacks and feature flags before the view
        // model hooks and observers can deliver data to it. The surface holder is handed over
        // last.
        viewModel.onOpen()
        initOverlay()
        initViewModel()

        handleVideoRanges()
        observeInteractionEffectWasAdded()
        observeData()
        viewModel.setPlayerSurfaceHolder(editorOverlayView.surfaceHolder)

        // If the view is already laid out, the board size can be read now. Otherwise a one-shot
        // listener removes itself on the first layout pass and reads the size then, so later
        // layouts do not overwrite it.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            viewModel.objectEffectAreaSize = Size(editorBoardView.width, editorBoardView.height)
        } else {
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
                    view.removeOnLayoutChangeListener(this)
                    viewModel.objectEffectAreaSize = Size(editorBoardView.width, editorBoardView.height)
                }

            })
        }
    }

    private fun observeInteractionEffectWasAdded() {
        viewModel.interactionOnVideoJustAdded.nonNull().observe(viewLifecycleOwner) { event: Event<out InteractionOnVideoType?> ->
            if (event.contentIfNotHandled != null) {
                editorOverlayView.onShowTextEditor()
                actionCallback?.onEditorAddInteractionOnVideo()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Log.d("VEFragmentsFlow", "EditorFragment - onStart")
        // Set before the view model's onStart. The flag is true only when the overlay is in
        // normal, color or text editor state.
        viewModel.isNeedToRestartVideo = (
            editorOverlayView
                .run { isNormalState || isColorState || isTextEditorState }
        )

        with(viewModel) {
            onStart()
        }

        editorOverlayView.showBoard(true)

        // Each stream is recorded in startObservedData so onStop can remove its observer. Without
        // that, every stop/start cycle would add another observer on the same view lifecycle
        // owner.
        viewModel.appliedEffectsStateData.nonNull().also { startObservedData += it }.observe(viewLifecycleOwner) {
            handleAppliedEffectsState(it)
        }

        viewModel.objectsEffectsData.nonNull().also { startObservedData += it }.observe(viewLifecycleOwner) {
            requireView().findViewById<EditorOverlayView>(R.id.editorOverlayView)
                .setObjectEffects(it)
        }
    }

    override fun onStop() {
        super.onStop()
        Log.d("VEFragmentsFlow", "EditorFragment - onStop")
        viewModel.onStop()

        editorOverlayView.showBoard(false)

        // removeObservers drops all observers this owner has on these streams, then the list is
        // emptied for the next onStart.
        startObservedData.forEach { it.removeObservers(viewLifecycleOwner) }
        startObservedData.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The two hooks set in initViewModel capture the overlay view. They are cleared here
        // together with the surface holder, so the activity-scoped view model keeps no reference
        // to a destroyed view.
        with(viewModel) {
            onClose()
            onEffectNotAddedCallback = null
            onEffectApplyingStopCallback = null
            clearPlayerSurfaceHolder(editorOverlayView.surfaceHolder)
        }
    }

    override fun onDetach() {
        super.onDetach()

        actionCallback = null
        // The view model lives longer than this fragment, so its onDestroy is called explicitly
        // here.
        viewModel.onDestroy()
    }

    /**
     * Returns true when the press was consumed and false when the screen may be left. While the
     * overlay is animating, the press is consumed with no action.
     */
    fun handleBackPressed(): Boolean {
        var isLeavePermitted = false

        with(requireView().findViewById<EditorOverlayView>(R.id.editorOverlayView)) {

            if (!isAnimationInProgress) {
                when {
                    isVisualOrTimeEffectsState -> overlayViewCallback.onConfirmCancelVisualOrTimeEffects()
                    // Any non-normal overlay state, such as the color or text editor, is reset to
                    // normal instead of leaving.
                    isNormalState.not() -> this.reset()
                    else -> {
                        // When session data must be cleared, the fragment leaves through
                        // onEditorBack itself, with a confirmation dialog if there are changes.
                        // The press still counts as consumed.
                        if (viewModel.shouldClearData()) {
                            val clearData: () -> Unit = {
                                with(viewModel) {
                                    clearCurrentSession()
                                    actionCallback?.onEditorBack()
                                }
                            }
                            if (viewModel.containsChanges()) {
                                showConfirmationDialogInternal(
                                    EditorAlertType.RESET_ALL,
                                    positiveBlock = clearData
                                )
                            } else {
                                clearData()
                            }
                        } else {
                            viewModel.onBack()
                            isLeavePermitted = true
                        }
                    }
                }
            }
        }

        return !isLeavePermitted
    }

    override fun resetState() {
        // Calls arriving before onStart or after onStop are ignored, so the overlay is not reset
        // while hidden.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            editorOverlayView.reset()
        }
    }

    override fun onExportStarted() {
        viewModel.pausePlayer()
        editorOverlayView.apply {
            showEditorOptions(false)
            allowBoardGestures(false)
        }
    }

    override fun onExportStopped() {
        viewModel.restartVideo()
        // Uses a safe call, so nothing happens if export stops after the view has been destroyed.
        view?.findViewById<EditorOverlayView>(R.id.editorOverlayView)?.apply {
            showEditorOptions(true)
            allowBoardGestures(true)
        }
    }

    override fun handleLink(linkOnVideo: LinkOnVideo?) {
        viewModel.setAttachLink(linkOnVideo)
    }

    private fun initViewModel() {
        with(viewModel) {
            // Removes the overlay mark that was just added when the view model reports that an
            // effect could not be added.
            onEffectNotAddedCallback = {
                editorOverlayView.removeLastOverlay()
            }
            onEffectApplyingStopCallback = {
                editorOverlayView.stopEffect()
            }
        }
    }

    private fun observeData() {
        viewModel.colorEffectData.nonNull().observe(viewLifecycleOwner) {
            requireView().findViewById<EditorOverlayView>(R.id.editorOverlayView)
                .setColorEffects(it)
        }

        // Each error event is shown once. Known exception types map to fixed messages; any other
        // exception shows its own message, or a generic message when it has none.
        viewModel.effectErrorData.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { exception ->
                val errorMsg = when (exception) {
                    is UnpackFileException, is EffectNotFoundException -> {
                        getString(R.string.exception_msg_mask_is_not_found)
                    }
                    is NotEnoughDiskSpaceException -> {
                        getString(R.string.exception_msg_no_space_left)
                    }
                    is MaskNotFoundException -> {
                        getString(R.string.exception_msg_mask_is_not_available)
                    }
                    is EffectsServerException -> {
                        getString(R.string.exception_msg_server_is_not_available)
                    }
                    is NetworkUnavailableException -> {
                        getString(R.string.exception_msg_network_unavailable)
                    }
                    else -> {
                        exception.message ?: getString(R.string.exception_msg_unknown_error)
                    }
                }
                context?.showTopToast(errorMsg)
            }
        }

        viewModel.playState.nonNull().observe(viewLifecycleOwner) {
            requireView().findViewById<EditorOverlayView>(R.id.editorOverlayView).changePlayState(
                it != PlayState.PAUSED && it != PlayState.USER_TRACKING_TIMELINE
            )
        }

        viewModel.thumbsMetaData.nonNull().observe(viewLifecycleOwner) {
            requireView().findViewById<EditorOverlayView>(R.id.editorOverlayView).setThumbsMeta(it)
        }

        viewModel.indexedThumbBitmapFlow.observe(viewLifecycleOwner) {
            requireView().findViewById<EditorOverlayView>(R.id.editorOverlayView)
                .setIndexedThumbBitmap(it)
        }

        viewModel.editorPositionUpdateData.nonNull().observe(viewLifecycleOwner) { position ->
            with(requireView().findViewById<EditorOverlayView>(R.id.editorOverlayView)) {
                setProgressPosition(position)
                // The live effect segment grows only while an effect is being applied; otherwise
                // only the progress position moves.
                if (this@EditorFragment.isEffectApplying) {
                    updateEffect(position)
                }
            }
        }

        viewModel.editorApplyingEffect.nonNull().observe(viewLifecycleOwner) {
            setEffectApplyingInternal(it)
        }

        viewModel.editorTotalDurationData.nonNull().observe(viewLifecycleOwner) {
            requireView().findViewById<EditorOverlayView>(R.id.editorOverlayView).setDuration(it)
        }

        viewModel.effectsAppliedData.nonNull().observe(viewLifecycleOwner) {
            requireView().findViewById<EditorOverlayView>(R.id.editorOverlayView).showUndo(it)
        }

        viewModel.effectsData.nonNull().observe(viewLifecycleOwner) {
            requireView().findViewById<EditorOverlayView>(R.id.editorOverlayView).setEffects(it)
        }

        viewModel.effectHistoryData.nonNull().observe(viewLifecycleOwner) {
            requireView().findViewById<EditorOverlayView>(R.id.editorOverlayView).setEffectsHistory(it)
        }

        viewModel.actionEventData.nonNull().observe(viewLifecycleOwner) { action ->
            action.getContentIfNotHandled()?.let {
                notifyNotEnoughSpace()
            }
        }

        viewModel.playerExceptionData.nonNull().observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let {
                context?.showTopToast(it)
            }
        }

        viewModel.viewportSizeData.nonNull().observe(viewLifecycleOwner) {
            requireView().findViewById<EditorOverlayView>(R.id.editorOverlayView).setViewportSize(it)
        }
    }

    private fun initOverlay() {
        with(requireView().findViewById<EditorOverlayView>(R.id.editorOverlayView)) {
            setCallback(overlayViewCallback)
            setSupportsConfigView(viewModel.editorConfig.showEditorConfig)
            setConfig(viewModel.getFormattedConfig())
            setSupportsTimeEffects(viewModel.supportsTimeEffects)
            setSupportsVisualEffects(viewModel.supportsVisualEffects)
            setSupportsMaskEffects(viewModel.canApplyEffects)
            setSupportsMusicMixer(viewModel.editorConfig.editorSupportsMusicMixer)
            setSupportsColorEffects(viewModel.editorConfig.editorSupportsColorEffects)
            setSupportsTextOnVideo(viewModel.editorConfig.supportsTextOnVideo)
            setSupportsAttachLink(viewModel.editorConfig.supportsEditorLinkOnVideo)
            // The interactions button is offered if either interaction effects or interaction
            // links are enabled.
            setSupportsInteractions(viewModel.editorConfig.editorSupportsInteractionEffects || viewModel.editorConfig.supportsInteractionLinkOnVideo)
            // Sticker interactions are offered only when a non-empty sticker key is configured.
            setSupportsStickersInteractions(viewModel.stickerKeyProvider.stickerKey.isNotEmpty())
            setActionEffectCallback(effectCallback)
            setBoardCallback(boardActionCallback)
            setImageLoader(imageLoader)
        }
    }

    private fun handleVideoRanges() {
        viewModel.setVideoRanges(videoRanges.data)
    }

    private fun handleAppliedEffectsState(state: EditorViewModel.AppliedEffectsState) {
        requireView().findViewById<EditorOverlayView>(R.id.editorOverlayView).apply {
            setColorEffectsApplied(state.containsColor)
            setVisualEffectsApplied(state.containsVisual)
            setMaskEffectsApplied(state.containsMask)
            setTimeEffectsApplied(state.containsTime)
            setMusicApplied(state.containsMusic)
            setTextApplied(state.containsText)
            setStickerApplied(state.containsSticker)
            setAttachLinkApplied(state.containsLink)
            setInteractionEffectApplied(state.containsInteraction)
        }
    }

    /**
     * Stores the effect as the last LUT effect in both cases. An item reported as unchecked is
     * applied, and a checked one is removed.
     */
    private fun handleCheckedColorEffect(checkableEffect: CheckableArEffect) {
        viewModel.lastLutEffect = checkableEffect.arEffect
        if (checkableEffect.checked.not()) {
            viewModel.putLutEffect(checkableEffect.arEffect)
        } else {
            viewModel.removeLutEffect()
        }
    }

    private fun handleObjectEffectAction(
        effectType: KClass<out ObjectEffect>,
        effect: ObjectEffect? = null
    ) = viewModel.objectEffectEditorFeatureProvider.handleAction(
        WeakReference(this), effectType, effect, videoRanges
    )

    private fun startVisualEffect(effect: Effect) {
        // When the effect has no provider, or the provider returns null, the method returns before
        // the overlay starts drawing. The view model has already been told an effect is starting.
        val arEffect = effect.provider?.provide() ?: return
        when (arEffect) {
            is IVisualEffectDrawable -> {
                editorOverlayView.apply {
                    startEffect(getAssignedOverlayColor(effect))
                }
                viewModel.setVisualEffect(arEffect)
            }
            else -> {
                Log.w(TAG, "Not supported effect $effect")
            }
        }
    }

    private fun startMaskEffect(effect: Effect) {
        val arEffect = effect.provider?.provide() ?: return
        when (arEffect) {
            is IVisualEffectDrawable -> {
                editorOverlayView.apply {
                    startEffect(getAssignedOverlayColor(effect))
                }
                viewModel.setMaskEffect(arEffect)
            }
            else -> {
                Log.w(TAG, "Not supported effect $effect")
            }
        }
    }

    private fun startTimeEffect(effect: Effect) {
        val arEffect = effect.provider?.provide() ?: return
        when (arEffect) {
            is ISpeedEffectDrawable -> {
                editorOverlayView.apply {
                    startEffect(getAssignedOverlayColor(effect))
                }
                viewModel.putTimeEffect(arEffect)
            }
            else -> {
                Log.w(TAG, "Not supported effect $effect")
            }
        }
    }

    private fun setEffectApplyingInternal(applying: Boolean) {
        isEffectApplying = applying
        editorOverlayView.setEffectApplying(applying)
    }

    private fun showConfirmationDialogInternal(
        alertType: AlertType,
        positiveBlock: () -> Unit = {},
        negativeBlock: () -> Unit = {}
    ) {
        viewModel.confirmationDialogProvider.show(
            childFragmentManager,
            alertType,
            doOnPositive = positiveBlock,
            doOnNegative = negativeBlock,
        )
    }

    private fun notifyNotEnoughSpace() {
        context?.showTopToast(getString(R.string.err_no_space_left))
    }

    /**
     * An explicit color int wins, then a color resource, then transparent.
     */
    private fun getAssignedOverlayColor(effect: Effect): Int =
        effect.colorInt ?: ContextCompat.getColor(
            requireContext(),
            effect.colorRes ?: R.color.transparent
        )
}
