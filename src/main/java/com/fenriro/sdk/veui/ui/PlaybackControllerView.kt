/*
 * A horizontal bar with a cancel text, a play/pause icon and a done text, built in code rather
 * than from a layout. Taps go to callback; while it is null, they do nothing. The host screen
 * switches the icon with play and hides controls with showPlayIcon and showEditIcons. isInvisible
 * keeps each hidden view's space, so the play icon stays centred.
 */
package com.fenriro.sdk.veui.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isInvisible
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R

/**
 * The timeline editors' bottom bar: cancel, play/pause and done.
 */
class PlaybackControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface Callback {
        fun cancel()
        fun switchPlayback()
        fun done()
    }

    var callback: Callback? = null

    /**
     * These initializers read padding, which is declared below them. This works because padding is
     * a getter with no backing field and only reads resources.
     */
    private val cancelView = TextView(context).apply {
        setText(R.string.editor_overlay_cancel)
        setTextColor(Color.WHITE)
        setPadding(padding, padding, padding, padding)
    }
    private val playView = ImageView(context).apply {
        setImageResource(R.drawable.ic_editor_play)
        contentDescription = context.getString(R.string.editor_overlay_play)
        setPadding(padding, padding, padding, padding)
    }
    private val doneView = TextView(context).apply {
        setText(R.string.editor_overlay_done)
        setTextColor(Color.WHITE)
        setPadding(padding, padding, padding, padding)
    }

    /**
     * 12 dp in pixels, truncated: density 2.0 gives 24 px, and 2.625 gives 31.
     */
    private val padding: Int get() = (12 * resources.displayMetrics.density).toInt()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Cancel and done have width 0 and weight 1 each, so they share the free space equally and
        // the play icon sits in the middle.
        addView(cancelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(playView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(doneView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { gravity = Gravity.END })
        // The layout gravity places the done view at the end; this text gravity right-aligns its
        // text within its weighted width.
        doneView.gravity = Gravity.END
        cancelView.setOneFirePerIntervalClickListener { callback?.cancel() }
        playView.setOneFirePerIntervalClickListener { callback?.switchPlayback() }
        doneView.setOneFirePerIntervalClickListener { callback?.done() }
    }

    /** Shows the pause icon while playing and the play icon when paused. */
    fun play(playing: Boolean) {
        // Switches only the icon; the playback itself is left to the callback.
        playView.setImageResource(if (playing) R.drawable.ic_editor_pause else R.drawable.ic_editor_play)
    }

    fun showPlayIcon(show: Boolean) {
        // Invisible rather than gone, so the side texts keep their widths.
        playView.isInvisible = !show
    }

    fun showEditIcons(show: Boolean) {
        // Both texts are hidden together; their weighted space stays, so the play icon does not
        // move.
        cancelView.isInvisible = !show
        doneView.isInvisible = !show
    }
}
