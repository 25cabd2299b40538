/*
 * Shows a full-screen loading overlay while a transcoder runs: a translucent black scrim, a
 * centred text bubble, a progress bar and a cancel button. As a TranscoderListener it holds a weak
 * reference to the running transcoder from onTranscodeStarted until onTranscodeFinished. The
 * cancel button and the Back key act on that reference. State changes move focus and reset the
 * bar, and progress events move the bar forward. onSizeChanged places every child by absolute
 * coordinates, and release should be called once the overlay is no longer used.
 */
package ai.movi.ui

import ai.movi.MoviError
import ai.movi.MoviTranscoder
import ai.movi.internal.TranscodeState
import ai.movi.internal.TranscoderListener
import ai.movi.internal.utils.DisplayUtils
import ai.movi.internal.viewAnimator.AbsoluteLayout
import android.content.Context
import android.view.KeyEvent
import android.view.View
import java.io.File
import java.lang.ref.WeakReference

class LoadingOverlay(context: Context) : AbsoluteLayout(context), TranscoderListener {

    companion object {
        /**
         * Dp sizes become pixels once, and toInt truncates; for example, density 2.0 gives 80 px
         * for progressMargin and 48 px for buttonSize.
         */
        private val progressMargin = (40 * DisplayUtils.density).toInt()
        private val buttonTop = (40 * DisplayUtils.density).toInt()
        private val buttonSize = (24 * DisplayUtils.density).toInt()
        private val buttonRightMargin = (16 * DisplayUtils.density).toInt()
    }

    /**
     * A weak reference keeps the overlay from holding the transcoder in memory, so the getter can
     * return null at any time and callers must use ?.
     */
    private var transcoderRef: WeakReference<MoviTranscoder>? = null
    private var transcoder: MoviTranscoder?
        get() = transcoderRef?.get()
        set(value) {
            // Assigning null drops the reference entirely instead of wrapping null.
            transcoderRef = value?.let(::WeakReference)
        }

    private val textView = TextBubbleView(context)
    private val progressBar = ProgressBar(context)
    private val cancelButton = CrossButton(context)
    private val scrim = View(context)

    /**
     * The accent colour has no storage of its own and is read from and written to the progress
     * bar.
     */
    internal var accentColor: Int
        get() = progressBar.color
        set(value) {
            progressBar.color = value
        }

    init {
        // Opaque black at 60% alpha dims whatever lies behind the overlay.
        scrim.setBackgroundColor(0xFF000000.toInt())
        scrim.alpha = 0.6f
        textView.setText("Preparing the video, please wait...")

        addView(scrim)
        addView(textView)
        addView(progressBar)
        addView(cancelButton)
        // At construction width and height are still 0, so this only gives every child layout
        // params until the real size arrives.
        onSizeChanged(width, height, 0, 0)

        // Focusable in touch mode is what lets requestFocus in onTranscodeStateChanged succeed, so
        // that onKeyPreIme can receive Back.
        isFocusableInTouchMode = true
        isFocusable = true

        // Does nothing if no transcoder has started, or if its reference was cleared or collected.
        cancelButton.onPress = {
            transcoder?.stop()
        }
    }

    /**
     * Forwards release to the progress bar and cancel button only; the scrim and text view get no
     * release call.
     */
    fun release() {
        progressBar.release()
        cancelButton.release()
    }

    /**
     * Only the ACTION_UP of Back is consumed, even when no transcoder is held; its ACTION_DOWN and
     * all other keys return false.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            transcoder?.stop()
            return true
        }
        return false
    }

    /**
     * Example at 1080x1920, density 2, text 400x100: text at (340,910); bar at x=80, y=1060, width
     * 920, with a fixed unscaled height of 10 px; button at (1000,80), 48 px square.
     */
    override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight)
        val (textWidth, textHeight) = textView.getTextSize()
        textView.layoutParams = LayoutParams(
            (width - textWidth) / 2,
            (height - textHeight) / 2,
            textWidth,
            textHeight
        )
        scrim.layoutParams = LayoutParams(0, 0, width, height)
        progressBar.layoutParams = LayoutParams(
            progressMargin,
            height / 2 + textHeight,
            width - 2 * progressMargin,
            10
        )
        cancelButton.layoutParams =
            LayoutParams(width - buttonSize - buttonRightMargin, buttonTop, buttonSize, buttonSize)
    }

    override fun onVideoEncoded(transcoder: MoviTranscoder, video: File) =
        super.onVideoEncoded(transcoder, video)

    override fun onTranscodeEnabledChanged(transcoder: MoviTranscoder, enabled: Boolean) =
        super.onTranscodeEnabledChanged(transcoder, enabled)

    override fun onTranscodeFailed(
        transcoder: MoviTranscoder,
        error: MoviError
    ) = super.onTranscodeFailed(transcoder, error)

    /**
     * Clearing the reference keeps a later cancel or Back press from reaching a finished
     * transcoder.
     */
    override fun onTranscodeFinished(transcoder: MoviTranscoder) {
        this.transcoder = null
    }

    override fun onTranscodeStarted(transcoder: MoviTranscoder) {
        this.transcoder = transcoder
    }

    override fun onTranscodeStateChanged(
        transcoder: MoviTranscoder,
        state: TranscodeState
    ) {
        // Focus is taken while loading or transcoding so Back reaches onKeyPreIme, and released in
        // the four terminal states; any other state leaves focus as it is.
        when (state) {
            TranscodeState.TRANSCODING,
            TranscodeState.LOADING -> requestFocus()

            TranscodeState.CANCELED,
            TranscodeState.DONE,
            TranscodeState.ERROR,
            TranscodeState.STOPPED -> clearFocus()

            else -> { /* no focus changes */
            }
        }
        // The bar is reset on every state change, including entry into TRANSCODING; only
        // onTranscodeProgress moves it forward again.
        progressBar.progress = 0f
    }

    override fun onTranscodeProgress(transcoder: MoviTranscoder, progress: Float) {
        progressBar.progress = progress
    }
}
