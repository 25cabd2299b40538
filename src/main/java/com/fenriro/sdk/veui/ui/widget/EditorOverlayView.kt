/*
 * Inflates the editor's controls into this frame and routes every tap to the single Callback, so
 * the editor screen decides what each action does. One integer state, together with
 * editorOptionsShown and undoAvailable, decides what is visible, and invalidateState recomputes
 * all of it after each change. An action button calls openEffects, which stores the effect type id
 * as the state, picks the list's adapter, refreshes the visibility and then tells the screen.
 * Cancel and Done lead back to the normal state through reset. The board, the surface and the
 * config viewer are looked up by id on each use, so calls that touch them do nothing when the
 * screen's layout lacks them.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.gl.GlViewPortSize
import com.fenriro.sdk.core.ui.CheckableArEffectsAdapter
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.ve.domain.TimeLineEntryPosition
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.ActionableEffectsAdapter
import com.fenriro.sdk.veui.ui.EffectsData
import java.util.Stack

/**
 * The editor's overlay over the video: the top bar (back, next; cancel, undo, done while an effect
 * panel is open), the column of editor actions, and the effects panel (play button, timeline with
 * the applied effects, list of effects or colours). The video surface, the object board and the
 * config viewer are its children from the screen's layout.
 *
 * States: normal, colour (1000), mask (1001), visual (2001), time (2002) effects, text editing.
 */
class EditorOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** What the overlay asks the editor screen to do. */
    interface Callback {
        fun onBack()
        fun onConfirmCancelVisualOrTimeEffects()
        /**
         * Receives the id of the state that was left, which for effects is the effect type id
         * given earlier to onOpenEffects.
         */
        fun onCancel(effectTypeId: Int)
        fun onOpenEffects(effectTypeId: Int)
        fun onOpenStickers()
        fun onOpenText()
        fun onNext()
        fun onEditMusic()
        fun onColorEffectChecked(checkableEffect: CheckableArEffect)
        fun onTimeLinePositionChanged(position: Int)
        fun onStopTrackingTimeline()
        fun onUndo()
        /**
         * Receives the state id as it was at the tap, before the overlay returns to normal.
         */
        fun onDone(effectTypeId: Int)
        fun onTogglePlay()
        fun onOpenInteractions()
        fun onAttachLink()
    }

    /**
     * Every call goes through ?., so taps made before setCallback are dropped.
     */
    private var callback: Callback? = null
    /**
     * Holds STATE_NORMAL, STATE_TEXT or an effect type id: openEffects stores that id directly, so
     * one number serves as both state and callback argument.
     */
    private var state: Int = STATE_NORMAL
    /**
     * When false, the top bar, the actions and the effects panel stay hidden in every state.
     */
    private var editorOptionsShown = true
    /**
     * Undo is shown only while this is true and a visual, time or mask panel is open.
     */
    private var undoAvailable = false
    private var supportsConfigView = false

    private val actionsView: EditorActionsView
    private val topBar: View
    private val effectsPanel: View
    private val timelineView: TimeLineEditorView
    private val effectsList: RecyclerView
    private val playButton: ImageView

    /**
     * Holds the visual, mask and time effects; effectsList switches between this and colorAdapter
     * in openEffects.
     */
    private val effectsAdapter = ActionableEffectsAdapter()
    private val colorAdapter = CheckableArEffectsAdapter(R.layout.item_camera_effect)

    init {
        // Attaches the layout to this frame; it must come before the findViewById calls below.
        context.layoutInflater.inflate(R.layout.view_editor_overlay, this)
        actionsView = findViewById(R.id.editorOverlayActionsView)
        topBar = findViewById(R.id.editorOverlayTopBar)
        effectsPanel = findViewById(R.id.editorOverlayEffectsPanel)
        timelineView = findViewById(R.id.editorOverlayTimeline)
        effectsList = findViewById(R.id.editorOverlayEffectsList)
        playButton = findViewById(R.id.editorOverlayPlayBtn)

        effectsList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Download start and cancel are ignored here; only a selection reaches the screen.
        colorAdapter.actionCallback = object : CheckableArEffectsAdapter.ActionCallback {
            override fun onStartDownloading(checkableEffect: CheckableArEffect, position: Int) = Unit
            override fun onCancelDownloading(checkableEffect: CheckableArEffect) = Unit
            override fun onEffectSelected(checkableEffect: CheckableArEffect) {
                callback?.onColorEffectChecked(checkableEffect)
            }
        }
        timelineView.onProgressChangedCallback = { position -> callback?.onTimeLinePositionChanged(position) }
        timelineView.onUserStopTrackingTimelineCallback = { callback?.onStopTrackingTimeline() }

        findViewById<View>(R.id.editorOverlayBackBtn).setOneFirePerIntervalClickListener { callback?.onBack() }
        findViewById<View>(R.id.editorOverlayNextBtn).setOneFirePerIntervalClickListener { callback?.onNext() }
        findViewById<View>(R.id.editorOverlayUndoBtn).setOneFirePerIntervalClickListener { callback?.onUndo() }
        // In the visual, time and mask states the screen is asked to confirm, and the state stays
        // as it is. Otherwise the state is captured first because reset sets it to normal: in
        // colour (1000), cancelled is 1000, state becomes 0, then onCancel(1000). The public reset
        // does not notify, so onCancel is called here explicitly.
        findViewById<View>(R.id.editorOverlayCancelBtn).setOneFirePerIntervalClickListener {
            if (isVisualOrTimeEffectsState) {
                callback?.onConfirmCancelVisualOrTimeEffects()
            } else {
                val cancelled = state
                reset()
                callback?.onCancel(cancelled)
            }
        }
        // onDone runs while the state is still set; reset then runs without notifying, so Done
        // never also produces an onCancel.
        findViewById<View>(R.id.editorOverlayDoneBtn).setOneFirePerIntervalClickListener {
            val done = state
            callback?.onDone(done)
            reset(notify = false)
        }
        playButton.setOneFirePerIntervalClickListener { callback?.onTogglePlay() }

        // Each effects button opens the panel with its own id, which becomes the state.
        actionsView.findViewById<View>(R.id.editorLutsEffectsBtn).setOneFirePerIntervalClickListener { openEffects(STATE_COLOR) }
        actionsView.findViewById<View>(R.id.editorVisualEffectsBtn).setOneFirePerIntervalClickListener { openEffects(STATE_VISUAL) }
        actionsView.findViewById<View>(R.id.editorMaskEffectsBtn).setOneFirePerIntervalClickListener { openEffects(STATE_MASK) }
        actionsView.findViewById<View>(R.id.editorTimeEffectsBtn).setOneFirePerIntervalClickListener { openEffects(STATE_TIME) }
        actionsView.findViewById<View>(R.id.editorMusicBtn).setOneFirePerIntervalClickListener { callback?.onEditMusic() }
        // The overlay hides its controls before the screen opens the text editor.
        actionsView.findViewById<View>(R.id.editorTextBtn).setOneFirePerIntervalClickListener {
            onShowTextEditor()
            callback?.onOpenText()
        }
        actionsView.findViewById<View>(R.id.editorStickersBtn).setOneFirePerIntervalClickListener { callback?.onOpenStickers() }
        actionsView.findViewById<View>(R.id.editorAttachLinkEffectsBtn).setOneFirePerIntervalClickListener { callback?.onAttachLink() }
        actionsView.findViewById<View>(R.id.editorInteractionsBtn).setOneFirePerIntervalClickListener { callback?.onOpenInteractions() }
        // Toggles the config viewer; the ?. makes this a no-op when the screen's layout has none.
        actionsView.findViewById<View>(R.id.editorViewConfigBtn).setOneFirePerIntervalClickListener {
            findViewById<View>(R.id.editorConfigViewerParentView)?.let { it.isVisible = !it.isVisible }
        }
        // Applies the normal-state visibility from the start, before any call from the screen.
        invalidateState()
    }

    /**
     * Children added after inflation draw over earlier ones; bringToFront moves the controls to
     * the end of the drawing order.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // The surface, board and config viewer come from the screen's layout after the controls:
        // the controls are brought back on top of the video and the board.
        topBar.bringToFront()
        actionsView.bringToFront()
        effectsPanel.bringToFront()
        findViewById<View>(R.id.editorConfigViewerParentView)?.bringToFront()
    }

    /**
     * Looked up on each access; when it is null, every board setter below does nothing.
     */
    private val board: BoardView? get() = findViewById(R.id.editorBoardView)

    /** The holder of the video surface (from the screen's layout). */
    val surfaceHolder: SurfaceHolder
        get() = findViewById<SurfaceView>(R.id.editorSurfaceView).holder

    /** The overlay runs no animations of its own. */
    val isAnimationInProgress: Boolean = false

    val isNormalState: Boolean get() = state == STATE_NORMAL
    val isColorState: Boolean get() = state == STATE_COLOR
    val isTextEditorState: Boolean get() = state == STATE_TEXT
    /**
     * Mask counts here too, so the confirm-on-cancel rule and the undo button cover it.
     */
    val isVisualOrTimeEffectsState: Boolean
        get() = state == STATE_VISUAL || state == STATE_TIME || state == STATE_MASK

    /** The timeline's history of applied effect positions (what Done commits). */
    val videoEffectsHistory: Stack<ArrayList<TimeLineEntryPosition>>
        get() = timelineView.getEffectsHistory()

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun setActionEffectCallback(callback: ActionableViewCallback) {
        effectsAdapter.effectCallback = callback
    }

    /**
     * When the layout has no board, the callback is not stored anywhere.
     */
    fun setBoardCallback(callback: BoardView.OnActionCallback) {
        board?.onActionCallback = callback
    }

    fun setImageLoader(imageLoader: ImageLoader) {
        effectsAdapter.imageLoader = imageLoader
        colorAdapter.imageLoader = imageLoader
        board?.setImageLoader(imageLoader)
    }

    fun setConfig(config: String) {
        findViewById<TextView>(R.id.editorConfigViewerText)?.text = config
    }

    fun setSupportsConfigView(flag: Boolean) {
        supportsConfigView = flag
        actionsView.setSupportsConfigView(flag)
    }

    fun setSupportsTimeEffects(flag: Boolean) = actionsView.setSupportsTimeEffects(flag)
    fun setSupportsVisualEffects(flag: Boolean) = actionsView.setSupportsVisualEffects(flag)
    fun setSupportsMaskEffects(flag: Boolean) = actionsView.setSupportsMaskEffects(flag)
    fun setSupportsMusicMixer(flag: Boolean) = actionsView.setSupportsMusicMixer(flag)
    fun setSupportsColorEffects(flag: Boolean) = actionsView.setSupportsColorEffects(flag)
    fun setSupportsTextOnVideo(flag: Boolean) = actionsView.setSupportsTextOnVideo(flag)
    fun setSupportsAttachLink(flag: Boolean) = actionsView.setSupportsAttachLinkEffects(flag)
    fun setSupportsInteractions(flag: Boolean) = actionsView.setSupportsInteractions(flag)
    fun setSupportsStickersInteractions(flag: Boolean) = actionsView.setSupportsStickers(flag)

    fun setColorEffectsApplied(applied: Boolean) = actionsView.setColorEffectsApplied(applied)
    fun setVisualEffectsApplied(applied: Boolean) = actionsView.setVisualEffectsApplied(applied)
    fun setMaskEffectsApplied(applied: Boolean) = actionsView.setMaskEffectsApplied(applied)
    fun setTimeEffectsApplied(applied: Boolean) = actionsView.setTimeEffectsApplied(applied)
    fun setMusicApplied(applied: Boolean) = actionsView.setMusicApplied(applied)
    fun setTextApplied(applied: Boolean) = actionsView.setTextApplied(applied)
    fun setStickerApplied(applied: Boolean) = actionsView.setStickerApplied(applied)
    fun setAttachLinkApplied(applied: Boolean) = actionsView.setAttachLinkApplied(applied)
    fun setInteractionEffectApplied(applied: Boolean) = actionsView.setInteractionEffectApplied(applied)

    /** Back to the normal state (panels closed). */
    fun reset() = reset(notify = false)

    /**
     * Notifies only when something was actually open: from 2001 it sends onCancel(2001), from 0 it
     * sends nothing.
     */
    private fun reset(notify: Boolean) {
        val previous = state
        state = STATE_NORMAL
        // Empties the shared list so the next visual, mask or time panel shows nothing until
        // setEffects is called again.
        effectsAdapter.clear()
        invalidateState()
        if (notify && previous != STATE_NORMAL) callback?.onCancel(previous)
    }

    /**
     * Colour uses its own adapter; the three other effect types share effectsAdapter.
     */
    private fun openEffects(effectTypeId: Int) {
        state = effectTypeId
        effectsList.adapter = if (effectTypeId == STATE_COLOR) colorAdapter else effectsAdapter
        // The visibility is refreshed before the screen is told, so the panel is already shown
        // when the screen loads its effects.
        invalidateState()
        callback?.onOpenEffects(effectTypeId)
    }

    /** The text editor opens over the video: the controls are hidden. */
    fun onShowTextEditor() {
        state = STATE_TEXT
        invalidateState()
    }

    /** While an object on the board is dragged, the controls are hidden. */
    fun onShowBoard(show: Boolean) {
        // Sets only the top bar and the actions, and leaves the effects panel alone; the next
        // invalidateState overrides this.
        val visible = !show && editorOptionsShown && state == STATE_NORMAL
        topBar.isVisible = visible
        actionsView.isVisible = visible
    }

    fun showBoard(show: Boolean) {
        board?.isVisible = show
    }

    fun allowBoardGestures(allow: Boolean) {
        board?.isGesturesEnabled = allow
    }

    /**
     * False hides all controls whatever the state; true restores what the state allows.
     */
    fun showEditorOptions(show: Boolean) {
        editorOptionsShown = show
        invalidateState()
    }

    fun setObjectEffects(effects: Set<ObjectEffect>) {
        board?.setEffects(effects)
    }

    fun setViewportSize(size: GlViewPortSize) {
        board?.viewportSize = size
    }

    fun setEffects(data: EffectsData) {
        effectsAdapter.submitList(data.effects)
    }

    fun setColorEffects(effects: List<CheckableArEffect>) {
        colorAdapter.submitList(effects)
    }

    fun setEffectsHistory(history: Stack<ArrayList<TimeLineEntryPosition>>) {
        timelineView.setEffectsHistory(history)
    }

    /**
     * Takes effect only in the visual, time and mask states (see invalidateState).
     */
    fun showUndo(show: Boolean) {
        undoAvailable = show
        invalidateState()
    }

    fun changePlayState(playing: Boolean) {
        playButton.setImageResource(if (playing) R.drawable.ic_editor_pause else R.drawable.ic_editor_play)
    }

    /**
     * From here, calls are handed straight to the timeline.
     */
    fun setDuration(durationMs: Int) = timelineView.setDuration(durationMs)

    fun setProgressPosition(position: Int) = timelineView.setProgressPosition(position)

    fun updateEffect(position: Int) = timelineView.updateEffect(position)

    fun startEffect(colorInt: Int) = timelineView.startEffect(colorInt)

    fun stopEffect() = timelineView.stopEffect()

    fun removeLastOverlay() = timelineView.removeLastOverlay()

    /**
     * Thumbnail metadata and indexed bitmaps go to the timeline's strip.
     */
    fun setThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta) = timelineView.setThumbsMeta(meta)

    fun setIndexedThumbBitmap(indexedImage: IndexedValue<Bitmap>) = timelineView.setIndexedThumbBitmap(indexedImage)

    /** While an effect is being applied (finger down on it), the effect list cannot be scrolled away. */
    fun setEffectApplying(applying: Boolean) {
        // suppressLayout stops the list from laying out and scrolling, and the timeline ignores
        // clicks until applying ends.
        effectsList.suppressLayout(applying)
        timelineView.setTimelineClickable(!applying)
    }

    /**
     * For example, in visual (2001) with the options shown: top bar with Cancel and Done, Undo if
     * available, actions hidden, panel and timeline shown. In text: everything hidden. In normal:
     * Back, Next and the actions.
     */
    private fun invalidateState() {
        val normal = state == STATE_NORMAL
        val effects = state == STATE_COLOR || isVisualOrTimeEffectsState
        val text = state == STATE_TEXT
        topBar.isVisible = editorOptionsShown && !text
        actionsView.isVisible = editorOptionsShown && normal
        effectsPanel.isVisible = editorOptionsShown && effects
        findViewById<View>(R.id.editorOverlayBackBtn).isVisible = normal
        findViewById<View>(R.id.editorOverlayNextBtn).isVisible = normal
        findViewById<View>(R.id.editorOverlayCancelBtn).isVisible = effects
        findViewById<View>(R.id.editorOverlayDoneBtn).isVisible = effects
        findViewById<View>(R.id.editorOverlayUndoBtn).isVisible = undoAvailable && isVisualOrTimeEffectsState
        // The colour list has no timeline: a colour applies to the whole video.
        timelineView.isVisible = state != STATE_COLOR
    }

    /**
     * Colour, mask, visual and time double as the effect type ids passed to the callback; normal
     * and text are used only here.
     */
    private companion object {
        const val STATE_NORMAL = 0
        const val STATE_TEXT = 1
        const val STATE_COLOR = 1000
        const val STATE_MASK = 1001
        const val STATE_VISUAL = 2001
        const val STATE_TIME = 2002
    }
}
