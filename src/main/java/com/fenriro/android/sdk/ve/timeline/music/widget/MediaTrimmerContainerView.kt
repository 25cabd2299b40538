package com.fenriro.android.sdk.ve.timeline.music.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Range
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.ViewCompat
import com.fenriro.android.sdk.ve.timeline.R
import com.fenriro.sdk.core.domain.SoundRawData
import com.fenriro.sdk.core.ui.ext.layoutInflater

class MediaTrimmerContainerView : FrameLayout {

    private var onTrimmerChangeListener: MediaTrimmerView.OnTrimmerChangeListener? = null

    @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        context.layoutInflater.inflate(R.layout.view_media_trimmer_container, this)
        // The field declared below is already set here, because property initializers run before a
        // secondary constructor's body.
        findViewById<MediaTrimmerView>(R.id.mediaTrimmerView).setOnTrimmerChangeListener(
            onTrimmerChangeListenerInternal
        )
    }

    /**
     * Falls back to 0 when the trimmer view is not found.
     */
    val mode: Int
        get() = findViewById<MediaTrimmerView>(R.id.mediaTrimmerView)?.getMode() ?: 0

    /**
     * Set listener which will receive callbacks to touch events
     */
    fun setOnTrimmerChangeListener(listener: MediaTrimmerView.OnTrimmerChangeListener) {
        onTrimmerChangeListener = listener
    }

    /**
     * Set listener which will receive callbacks when player cursor changes position
     */
    fun setOnTrimmerCursorChangeListener(listener: MediaTrimmerView.OnTrimmerCursorChangeListener) {
        findViewById<MediaTrimmerView>(R.id.mediaTrimmerView).setOnTrimmerCursorChangeListener(listener)
    }
    /**
     * Set parameters to the [.audioSoundWaveView]
     */
    fun setContentData(data: SoundRawData, totalDurationMs: Long) {
        (findViewById<SoundWaveView>(R.id.audioSoundWaveView)).setSoundData(
            data, totalDurationMs, totalDurationMs, 0L
        )
    }

    /**
     * Set [MediaTrimmerView] trim bounds visibility
     */
    fun setTrimPointersVisible(visible: Boolean) {
        findViewById<MediaTrimmerView>(R.id.mediaTrimmerView).setTrimPointersVisible(visible)
    }

    /**
     * Set [MediaTrimmerView] boundaries and trim bounds
     *
     * @param minRangeRatio   the minimum boundaries range ratio (accuracy from 0 to 1)
     * @param progressRange   the range of trim bounds (a range of position indicators)
     *
     */
    fun init(minRangeRatio: Float, progressRange: Range<Float>) {
        // Ratios are applied at once only after a completed layout with nothing pending. Otherwise
        // they wait for the next layout pass.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            (findViewById<MediaTrimmerView>(R.id.mediaTrimmerView)).setMinRangeRatio(minRangeRatio)
            findViewById<MediaTrimmerView>(R.id.mediaTrimmerView).setTrimPositionsRatio(progressRange)

            // Becomes true only once both ratios have been applied, which may happen after a
            // deferred layout pass.
            isInitialized = true
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                    oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Removed first so it runs once. Repeated calls before layout each add a
                    // listener, and the last one applied wins.
                    v.removeOnLayoutChangeListener(this)
                    findViewById<MediaTrimmerView>(R.id.mediaTrimmerView).setMinRangeRatio(minRangeRatio)
                    findViewById<MediaTrimmerView>(R.id.mediaTrimmerView).setTrimPositionsRatio(progressRange)
                    isInitialized = true
                }
            })
        }
    }

    var isInitialized: Boolean = false
        private set

    /**
     * Set player position ratio (from 0 to 1)
     */
    fun setPlayerPositionRatio(positionRatio: Float) {
        findViewById<MediaTrimmerView>(R.id.mediaTrimmerView)?.setPlayerPosition(positionRatio)
    }

    /**
     * Get the [MediaTrimmerView] range that the trimmer is positioned at.
     * This identifies start and end point of the trim.
     */
    val rangePositionsProgress: Range<Float>
        get() = findViewById<MediaTrimmerView>(R.id.mediaTrimmerView).getRangePositionsProgress()

    /**
     * Get the [MediaTrimmerView]'s player position progress
     */
    val playerPositionProgress: Float
        get() = findViewById<MediaTrimmerView>(R.id.mediaTrimmerView).getPlayerPositionProgress()

    /**
     * Set text for audio trimmer position pop up
     */
    fun setTrimmerPositionText(text: String?) {
        (findViewById<TextView>(R.id.audioTrimmerPositionTextView)).text = text
        // A null text hides the popup rather than showing it empty.
        findViewById<TextView>(R.id.audioTrimmerPositionTextView).visibility = if (text == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Set y coordinate for audio trimmer position pop up text view
     */
    fun setTrimmerPositionCoordinates(y: Float) {
        (findViewById<TextView>(R.id.audioTrimmerPositionTextView)).y = y
    }

    /**
     * Calculate X coordinate for audio trimmer position text view according to
     * left/right point of trimmer (see modes in [MediaTrimmerView]
     * for more details)
     *
     * @param position range of left/right percent values
     */
    private fun changeTrimmerPositionTextCoordinates(position: Range<Float>) {
        // mode 1 tracks the left pointer, mode 2 the right one
        val percentPos = when (findViewById<MediaTrimmerView>(R.id.mediaTrimmerView).getMode()) {
            // Any other mode returns without moving the popup.
            1 -> position.lower
            2 -> position.upper
            else -> null
        } ?: return
        // Range values are percents (0..100), not ratios. For example, 25% of an 800 px content
        // area gives 200 px.
        val posOnContent = (percentPos / 100
                * findViewById<MediaTrimmerView>(R.id.mediaTrimmerView).getContentAreaWidth())
        // Adds the trimmer's start margin so x is in this container's coordinates. It is 0 when
        // the layout params carry no margins.
        val normalMargin = (findViewById<MediaTrimmerView>(R.id.mediaTrimmerView)).let {
            if (it.layoutParams is MarginLayoutParams) {
                MarginLayoutParamsCompat.getMarginStart(it.layoutParams as MarginLayoutParams)
            } else {
                0
            }
        }
        val normalizedPos =
            posOnContent + normalMargin + findViewById<MediaTrimmerView>(R.id.mediaTrimmerView).getContentAreaStart()
        // Centers the popup on the pointer. With 200 + 16 margin + 24 start = 240 and a 60 px wide
        // text, x becomes 210.
        val centralPoint = (findViewById<TextView>(R.id.audioTrimmerPositionTextView)).width / 2
        findViewById<TextView>(R.id.audioTrimmerPositionTextView).x = normalizedPos - centralPoint
    }

    private val onTrimmerChangeListenerInternal =
        object : MediaTrimmerView.OnTrimmerChangeListener {

            override fun onStartTrackingLeftPointer() {
                onTrimmerChangeListener?.onStartTrackingLeftPointer()
            }

            override fun onStopTrackingLeftPointer() {
                // Dragging ends by hiding the popup. Showing it again relies on
                // setTrimmerPositionText.
                findViewById<TextView>(R.id.audioTrimmerPositionTextView).visibility = GONE
                onTrimmerChangeListener?.onStopTrackingLeftPointer()
            }

            override fun onStartTrackingRightPointer() {
                onTrimmerChangeListener?.onStartTrackingRightPointer()
            }

            override fun onStopTrackingRightPointer() {
                findViewById<TextView>(R.id.audioTrimmerPositionTextView).visibility = GONE
                onTrimmerChangeListener?.onStopTrackingRightPointer()
            }

            override fun onRangeChanged(position: Range<Float>, byUser: Boolean) {
                // The popup follows the pointer even when no outside listener is set.
                changeTrimmerPositionTextCoordinates(position)
                onTrimmerChangeListener?.onRangeChanged(position, byUser)
            }
        }
}
