/*
 * Places a hidden text editor over the player so the user can type the text of a remix, then hands
 * the committed text to the player as a styled TextItem. The player is held weakly between
 * subscribe and unsubscribe, and every player call is null-safe. When a remix starts,
 * onRemixPlayingChanged sets remixActive and refills the editor from the stored item; onKeyPreIme
 * reads that flag to consume back presses and stop the mixer. onSizeChanged centres the editor
 * using the measuring helpers and passes the overlay bounds to the player's subtitle layout. Three
 * mixer flags forward a change to MoviUICore only when the value actually differs.
 */
package ai.movi.ui

import ai.movi.GestureEvent
import ai.movi.MoviError
import ai.movi.MoviPlayer
import ai.movi.MoviStreamQuality
import ai.movi.MoviTranscoder
import ai.movi.PlayerState
import ai.movi.Time
import ai.movi.internal.PlayerEventListener
import ai.movi.internal.Remix
import ai.movi.internal.TranscodeState
import ai.movi.internal.TranscoderListener
import ai.movi.internal.utils.DisplayUtils
import ai.movi.internal.utils.MoviFloat2
import ai.movi.internal.utils.firstNonNull
import ai.movi.internal.viewAnimator.AbsoluteLayout
import ai.movi.ui.componentBase.PlayerTouchComponent
import android.content.Context
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import java.lang.ref.WeakReference

internal class RemixTextOverlay(context: Context) : PlayerTouchComponent(context), TranscoderListener, PlayerEventListener {

    /**
     * These static wrappers let code outside the class, including Java callers, reach the private
     * editor, its measurements and commitText.
     */
    companion object {
        @JvmStatic fun getTextEditor(overlay: RemixTextOverlay): KeyboardEditText = overlay.textEditor
        @JvmStatic fun measureTextEditorHeight(overlay: RemixTextOverlay): Int = overlay.getTextEditorHeight()
        @JvmStatic fun measureTextEditorWidth(overlay: RemixTextOverlay): Int = overlay.getTextEditorWidth()
        @JvmStatic fun commitRemixText(overlay: RemixTextOverlay) { overlay.commitText() }
    }

    override val coreCreateFunc: CreateFunc = RemixViewFunc(MoviUICore)

    /**
     * The player is stored only while subscribed, so getPlayer returns null before subscribe,
     * after unsubscribe, or once the player has been collected.
     */
    override fun subscribedTo(player: MoviPlayer) {
        player.addCoreListener(coreNativeUIObjRef)
        setPlayer(player)
    }

    override fun unsubscribedFrom(player: MoviPlayer) {
        player.removeCoreListener(coreNativeUIObjRef)
        setPlayer(null)
    }

    // Whether a remix is currently playing
    private var remixActive: Boolean = false
    /**
     * A weak reference does not keep the player reachable, which is why each use goes through
     * getPlayer with safe calls.
     */
    private var playerRef: WeakReference<MoviPlayer>? = null
    // Text currently added to the remix
    private var remixText: TextItem? = null

    private fun setPlayer(player: MoviPlayer?) {
        playerRef = if (player != null) WeakReference(player) else null
    }

    private fun getPlayer(): MoviPlayer? = playerRef?.get()

    override fun onTranscodeEnabledChanged(transcoder: MoviTranscoder, enabled: Boolean) =
            super.onTranscodeEnabledChanged(transcoder, enabled)

    override fun onTranscodeStarted(transcoder: MoviTranscoder) {
        // Start listening to the transcoder
        transcoder.addCoreListener(coreNativeUIObjRef)
    }

    override fun onTranscodeFinished(transcoder: MoviTranscoder) =
            // Stop listening to the transcoder
            transcoder.removeCoreListener(coreNativeUIObjRef)

    /**
     * Focus matters here because onKeyPreIme only sees the back key while this view is in the
     * focus path.
     */
    override fun onTranscodeStateChanged(transcoder: MoviTranscoder, state: TranscodeState) {
        if (state == TranscodeState.CANCELED) {
            // Take focus again after a canceled transcode
            requestFocus()
        }
    }

    /* PlayerEventListener defaults for RemixTextOverlay */
    override fun onStateChanged(player: MoviPlayer, state: PlayerState) = super.onStateChanged(player, state)
    override fun onFrameSizeChanged(player: MoviPlayer, newFrameWidth: Int, newFrameHeight: Int) = super.onFrameSizeChanged(player, newFrameWidth, newFrameHeight)
    override fun onDurationChanged(player: MoviPlayer, duration: Time) = super.onDurationChanged(player, duration)
    override fun onPositionChanged(player: MoviPlayer, position: Time) = super.onPositionChanged(player, position)
    override fun onBufferChanged(player: MoviPlayer, bufferRanges: List<MoviFloat2>) = super.onBufferChanged(player, bufferRanges)
    override fun onInternetConnectionChanged(player: MoviPlayer, connected: Boolean) = super.onInternetConnectionChanged(player, connected)
    override fun onErrorProduced(player: MoviPlayer, error: MoviError) = super.onErrorProduced(player, error)
    override fun onEdgeReached(player: MoviPlayer, edge: MoviPlayer.MediaEdge) = super.onEdgeReached(player, edge)
    override fun onLoop(player: MoviPlayer, loopDirection: MoviPlayer.LoopDirection) = super.onLoop(player, loopDirection)
    override fun onRateChanged(player: MoviPlayer, newRate: Float) = super.onRateChanged(player, newRate)
    override fun onGestureEvent(player: MoviPlayer, gestureEvent: GestureEvent) = super.onGestureEvent(player, gestureEvent)
    override fun isLiveChanged(player: MoviPlayer, isLive: Boolean) = super.isLiveChanged(player, isLive)
    override fun onStreamQualitiesChanged(player: MoviPlayer, streamQualities: Array<MoviStreamQuality>) = super.onStreamQualitiesChanged(player, streamQualities)
    override fun onNoOfStreamsAvailableChanged(player: MoviPlayer, noOfAvailableQualities: Int) = super.onNoOfStreamsAvailableChanged(player, noOfAvailableQualities)
    override fun isReturningToForward(player: MoviPlayer) = super.isReturningToForward(player)
    override fun isLimitingPlaybackRate(player: MoviPlayer) = super.isLimitingPlaybackRate(player)
    override fun onZoomFactorChanged(player: MoviPlayer, fullZoomFactor: Float) = super.onZoomFactorChanged(player, fullZoomFactor)
    override fun isPlayingRemix(player: MoviPlayer, isPlayingRemix: Boolean) = super.isPlayingRemix(player, isPlayingRemix)
    override fun onRemixPositionChanged(player: MoviPlayer, remixPosition: Long) = super.onRemixPositionChanged(player, remixPosition)

    /**
     * Called when a remix starts or stops playing
     */
    override fun onRemixPlayingChanged(player: MoviPlayer, remix: Remix?) {
        // A non-null remix means remix mode has started, while null means it has stopped.
        if (remix != null) {

            remixActive = true

            // Take focus to handle the back button
            requestFocus()
            // If text was committed earlier, it goes back into the editor and is re-added to the
            // player after any existing text is removed. Otherwise the player's remix text is
            // simply cleared.
            remixText?.let {
                // The text is transferred to textEditor
                val text: String = it.text.firstNonNull("")
                textEditor.setText(text)
                player.removeRemixText()
                player.addRemixText(it)
            } ?: run {
                player.removeRemixText()
            }
        } else {
            // Mode in player was just turned OFF
            remixActive = false
        }
    }

    override fun onRemixTextEditClear(player: MoviPlayer) {
        remixText = null
        textEditor.clearText()
    }

    override fun onRemixTextEditDone(player: MoviPlayer) {
        commitText()
    }

    override fun onRemixTextEditStart(player: MoviPlayer) {
        // The stored item moves back into the editor, and remixText is cleared, so the text exists
        // only in the editor while it is being edited.
        remixText?.let {
            // Move the current text back into the editor
            textEditor.setText(it.text)
            remixText = null
        }
        // The player's text is removed and its layout invalidated so the old text disappears while
        // the editor is shown.
        player.removeRemixText()
        player.invalidateSubtitlesLayout()
        textEditor.showEditor()
    }

    /**
     * This estimates how much space will be needed for the text the user is typing
     */
    private fun getTextEditorHeight(): Int {
        // Ascent is negative, so descent minus ascent gives the full line height, for example 8 -
        // (-30) = 38 px. The result is clamped to at least 1 so a layout size is never zero or
        // negative.
        val textHeight = (textEditor.paint.fontMetrics.descent - textEditor.paint.fontMetrics.ascent).toInt()
        return if (textHeight > 0) textHeight else 1
    }

    private fun getTextEditorWidth(): Int {
        // The measured width is truncated and then padded by textInset on each side. For example,
        // text measuring 120.7 px gives 120 + 2 × textInset. Empty text measures 0, and any
        // non-positive total falls back to 1.
        val textWidth = textEditor.paint.measureText(textEditor.text.toString()).toInt() + KeyboardEditText.textInset * 2
        return if (textWidth > 0) textWidth else 1
    }

    private fun commitText() {
        // Outer whitespace is trimmed and inner runs are collapsed, so "  hi \n  there " becomes
        // "hi there". Whitespace-only input becomes empty, and no text is added.
        val remixText: String = textEditor.text.toString().run {
            this.trim().replace(Regex("\\s+"), " ")
        }
        if (remixText.isNotEmpty()) {
            // If the same text is already on the player then it is removed before adding it again.
            if (this.remixText?.text == remixText) {
                this.getPlayer()?.removeRemixText()
            }
            // The paint size is in pixels, and dividing by DisplayUtils.density scales it, for
            // example 48 px / 3.0 = 16.
            val textSize: Float = textEditor.paint.textSize / DisplayUtils.density
            // The hex literal exceeds Int.MAX_VALUE and is therefore a Long, so toInt() is needed
            // to pass it as an Int colour.
            this.remixText = TextItem(text = remixText, fontSize = textSize, textColor = Color.WHITE, backgroundColor = 0xE5053054.toInt())
            this.remixText?.let {
                this.getPlayer()?.addRemixText(it)
            }
        }

        // Update the subtitle layout in the player.
        this.getPlayer()?.setSubtitleViewLocation(left, top, width, height)
        this.getPlayer()?.invalidateSubtitlesLayout()
        // Reset the editor
        this.textEditor.clearText()
        if (this.textEditor.isEditorVisible) {
            this.textEditor.hideEditor()
        }
    }

    /**
     * Handles the back key while a remix is playing
     **/
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is claimed for both its DOWN and UP events, so the whole press is consumed.
        // The cleanup itself runs only once, on UP.
        val handlesBack = remixActive && event.keyCode == KeyEvent.KEYCODE_BACK
        if (handlesBack && event.action == KeyEvent.ACTION_UP) {

            textEditor.clearText()
            if (textEditor.isEditorVisible) {
                textEditor.hideEditor()
            }

            // Stop the mixer
            getPlayer()?.stopMixer()

            // Drop focus so that text does not get input to any field
            this.clearFocus()
        }

        // Consume the back key while a remix is playing; other keys go on as usual
        return handlesBack || super.onKeyPreIme(keyCode, event)
    }

    /**
     * Inside also, `this` is the overlay and `it` is the editor. The overlay is made focusable to
     * receive keys, and the listeners are given the overlay so they can call back into it.
     */
    private val textEditor: KeyboardEditText = KeyboardEditText(context).also {
        // This makes sure we get KEYCODE_BACK event
        this.isFocusableInTouchMode = true
        // This is needed because we are not a EditText
        this.isFocusable = true
        // Hidden until editing starts
        it.visibility = View.INVISIBLE
        this.addView(it)
        it.setOnEditorActionListener(EditorFocusListener(this))
        it.addTextChangedListener(TextLayoutWatcher(this))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Position the text editor view in the center.
        val textEditorEmptySpace = if (this.width >= this.height) this.getTextEditorHeight() * 2 else 0
        val textEditorWidth = this.getTextEditorWidth()
        val textEditorHeight = this.getTextEditorHeight()
        this.textEditor.layoutParams = AbsoluteLayout.LayoutParams((this.width - textEditorWidth) / 2,
                (this.height - textEditorHeight) / 2 - textEditorEmptySpace, textEditorWidth, textEditorHeight)
        // The subtitle area is set to the overlay's own position and new size.
        this.getPlayer()?.setSubtitleViewLocation(this.left, this.top, w, h)
        this.getPlayer()?.invalidateSubtitlesLayout()
    }

    var mixerAudioEnabledByDefault: Boolean = true
        internal set(value) {
            // MoviUICore is told only when the value changes, so repeating a value is a no-op, and
            // the initial true is never sent by this setter.
            if (field != value) {
                field = value
                MoviUICore.setAudioEnabledByDefault(coreNativeUIObjRef, value)
            }
        }

    var mixerAudioButtonEnabled: Boolean = true
        internal set(value) {
            if (field != value) {
                field = value
                MoviUICore.setAudioButtonEnabled(coreNativeUIObjRef, value)
            }
        }

    var mixerTextButtonEnabled: Boolean = true
        internal set(value) {
            if (field != value) {
                field = value
                MoviUICore.setTextButtonEnabled(coreNativeUIObjRef, value)
            }
        }
}
