/*
 * Arranges three controls from an inflated layout (close, reset and done) in a horizontal
 * ConstraintLayout chain and forwards each tap to a Callback. The chain style comes from an XML
 * attribute. Each show method toggles one control on its own, and the host decides which controls
 * to show.
 */
package com.fenriro.android.sdk.ve.timeline.music.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenriro.android.sdk.ve.timeline.R
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.ext.buildHorizontalChain
import com.fenriro.sdk.veui.ui.ChainStyle

class VoiceRecordingControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each method matches one control: cancel for close, done for done and reset for reset.
     */
    interface Callback {
        fun cancel()
        fun done()
        fun reset()
    }

    /**
     * When this is null, taps on the controls are ignored.
     */
    var callback: Callback? = null

    init {
        context.layoutInflater.inflate(R.layout.view_voice_recording_controller, this)

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.VoiceRecordingControllerView)

        // An unset attribute falls back to SPREAD.id, so the chain uses spread style by default.
        val chainStyle = ChainStyle.getFromId(
            attributes.getInt(
                R.styleable.VoiceRecordingControllerView_voice_recording_controller_icons_chain,
                ChainStyle.SPREAD.id
            )
        )
        // Close and done form the chain's two ends, and ids gives the left-to-right order, which
        // puts reset between them.
        this.buildHorizontalChain(
            chainStyle,
            findViewById<AppCompatImageView>(R.id.voiceRecordingControllerCloseButton).id,
            findViewById<AppCompatImageView>(R.id.voiceRecordingControllerDoneButton).id,
            ids = intArrayOf(
                findViewById<AppCompatImageView>(R.id.voiceRecordingControllerCloseButton).id,
                findViewById<TextView>(R.id.voiceRecordingControllerResetButton).id,
                findViewById<AppCompatImageView>(R.id.voiceRecordingControllerDoneButton).id
            )
        )
        // Recycled after its only read, since the chain has already been built from the value
        // taken above.
        attributes.recycle()
        setupClickListeners()
    }

    /**
     * Shows / hides cancel (close) icon
     *
     * @param show show or hide
     */
    fun showCloseIcon(show: Boolean) {
        findViewById<AppCompatImageView>(R.id.voiceRecordingControllerCloseButton).apply {
            // INVISIBLE rather than GONE keeps the control's space, so the other chain members
            // stay where they are.
            visibility = if (show) VISIBLE else INVISIBLE
        }
    }

    /**
     * Shows / hides reset icon
     *
     * @param show show or hide
     */
    fun showResetIcon(show: Boolean) {
        findViewById<TextView>(R.id.voiceRecordingControllerResetButton).apply {
            // The reset control stays in the middle of the chain even when hidden, for the same
            // reason.
            visibility = if (show) VISIBLE else INVISIBLE
        }
    }

    /**
     * Shows / hides done icon
     *
     * @param show show or hide
     */
    fun showDoneIcon(show: Boolean) {
        findViewById<AppCompatImageView>(R.id.voiceRecordingControllerDoneButton).apply {
            // Hiding done keeps the chain's end in place, so close and reset do not move.
            visibility = if (show) VISIBLE else INVISIBLE
        }
    }

    /**
     * Called once from init. Each listener reads callback at tap time, so a callback set later
     * still receives taps.
     */
    private fun setupClickListeners() {
        findViewById<AppCompatImageView>(R.id.voiceRecordingControllerCloseButton).apply {
            setOneFirePerIntervalClickListener { callback?.cancel() }
        }
        findViewById<AppCompatImageView>(R.id.voiceRecordingControllerDoneButton).apply {
            setOneFirePerIntervalClickListener { callback?.done() }
        }
        findViewById<TextView>(R.id.voiceRecordingControllerResetButton).apply {
            setOneFirePerIntervalClickListener { callback?.reset() }
        }
    }
}
