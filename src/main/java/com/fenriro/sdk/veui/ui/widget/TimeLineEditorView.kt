/*
 * Combines a seek bar, a thumbnail strip and an effects strip from one inflated layout into a
 * video timeline. Styled attributes read in init set the children's heights, corner radius, alpha
 * and a custom seek-bar thumb. The seek bar works in pixels: its max is the measured width, and
 * widthToProgressRatio converts between pixels and positions measured in duration units in both
 * directions. Effect calls turn the current position into a fraction of the duration and pass the
 * effects list through a TimelineEffectsViewHelper, whose history stack callers can read and
 * replace. User drags are reported through two callbacks, but only while the view is shown.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.ve.domain.TimeLineEntryPosition
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.TimelineEffectsViewHelper
import com.fenriro.sdk.veui.ext.deepCopy
import java.util.Stack

class TimeLineEditorView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attr, defStyle) {

    private val timeEffectViewHelper: TimelineEffectsViewHelper =
        TimelineEffectsViewHelper()

    private var position: Int = 0
    private var duration: Int = 0
    /**
     * Seek-bar pixels per duration unit, set by setDuration; for a width of 500 and a duration of
     * 10000 it is 0.05. It stays 0.0 until setDuration runs with a non-zero duration.
     */
    private var widthToProgressRatio: Double = 0.0
    private val progressChangeCallback = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                // Maps pixel progress back to a position: progress 250 / 0.05 gives 5000. While
                // the ratio is still 0.0, the raw progress is used as the position.
                position = if(widthToProgressRatio == 0.0) progress else (progress / widthToProgressRatio).toInt()
                // Callbacks fire only while this view and all its ancestors are visible; the
                // position is stored either way.
                if (isShown) {
                    onProgressChangedCallback.invoke(position)
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            if (isShown) {
                onUserStopTrackingTimelineCallback.invoke()
            }
        }
    }

    var onProgressChangedCallback: (position: Int) -> Unit = {}
    var onUserStopTrackingTimelineCallback: () -> Unit = {}

    init {
        context.layoutInflater.inflate(R.layout.view_timeline_editor, this)
        clipChildren = false
        // The block also runs when attr is null, because let is not null-safe here, so every
        // attribute then falls back to its default.
        attr.let {
            val customAttrs =
                context.obtainStyledAttributes(it, R.styleable.TimeLineEditorView)

            // Set seekBar thumb from attributes
            val seekBarThumb = customAttrs.getResourceId(
                R.styleable.TimeLineEditorView_timeline_editor_seekbar_thumb,
                R.drawable.ic_editor_thumb
            )
            // Set seekBar thumb tint from attributes
            val seekBarThumbTint = customAttrs.getResourceId(
                R.styleable.TimeLineEditorView_timeline_editor_seekbar_thumb_color,
                android.R.color.white
            )

            // Set default height if none specified
            val viewHeight = customAttrs.getDimensionPixelSize(
                R.styleable.TimeLineEditorView_timelineThumbnailsViewHeight,
                context.resources.getDimensionPixelSize(R.dimen.timeline_overlay_height)
            )
            val thumbNailsView: ThumbnailsView = findViewById(R.id.timelineThumbNailsView)
            // The params are reassigned rather than only mutated, so the view picks up the new
            // height.
            thumbNailsView.layoutParams = thumbNailsView.layoutParams.apply {
                height = viewHeight
            }

            // Set effects view alpha
            val alpha =
                customAttrs.getFloat(R.styleable.TimeLineEditorView_timelineEffectsViewAlpha, 1f)
            val effectsView: TimelineEffectsView = findViewById(R.id.timelineEffectsView)
            effectsView.alpha = alpha

            // Set default height if none specified
            val effectsViewHeight = customAttrs.getDimensionPixelSize(
                R.styleable.TimeLineEditorView_timelineEffectsViewHeight,
                context.resources.getDimensionPixelSize(R.dimen.timeline_overlay_height)
            )
            val timelineEffectsView: TimelineEffectsView = findViewById(R.id.timelineEffectsView)
            timelineEffectsView.layoutParams = timelineEffectsView.layoutParams.apply {
                height = effectsViewHeight
            }

            // Set corner radius if specified
            val cornerRadius = customAttrs.getDimension(
                R.styleable.TimeLineEditorView_timelineCornerRadius,
                0f
            )
            // This usually runs before layout, when the children have zero size;
            // TimelineEffectsView keeps the radius and rebuilds its clip path in onSizeChanged.
            thumbNailsView.setCornerRadius(cornerRadius)
            effectsView.setCornerRadius(cornerRadius)

            // Set default thumb size if none specified
            val thumbWidth = customAttrs.getDimensionPixelSize(
                R.styleable.TimeLineEditorView_timelineThumbWidth,
                context.resources.getDimensionPixelSize(R.dimen.timeline_editor_thumb_width)
            )
            val thumbHeight = customAttrs.getDimensionPixelSize(
                R.styleable.TimeLineEditorView_timelineThumbHeight,
                context.resources.getDimensionPixelSize(R.dimen.timeline_editor_thumb_height)
            )

            setupSeekbar(seekBarThumb, thumbWidth, thumbHeight, seekBarThumbTint)

            // Recycled only after every attribute has been read; reading customAttrs after this
            // point is not allowed.
            customAttrs.recycle()
        }
    }

    /**
     * The thumb resource must inflate to a GradientDrawable, or the cast throws. thumbColor is a
     * color resource id, not a color int.
     */
    private fun setupSeekbar(thumbDrawable: Int, thumbWidth: Int, thumbHeight: Int, thumbColor: Int) {
        val thumb =
            ContextCompat.getDrawable(context, thumbDrawable) as GradientDrawable

        thumb.setSize(thumbWidth, thumbHeight)
        thumb.color = ColorStateList.valueOf(
            ContextCompat.getColor(context, thumbColor)
        )

        findViewById<AppCompatSeekBar>(R.id.timelineSeekBar).thumb = thumb
        findViewById<AppCompatSeekBar>(R.id.timelineSeekBar).setOnSeekBarChangeListener(progressChangeCallback)
        // Each child gets half the thumb width as left and right padding, so the thumb's centre at
        // progress 0 and at max lines up with the strip edges; a 24 px thumb gives 12 px on each
        // side.
        updateInternalPaddings(thumbWidth / 2)
    }

    private fun updateInternalPaddings(newPadding: Int){
        listOf(
            findViewById<AppCompatSeekBar>(R.id.timelineSeekBar),
            findViewById<ThumbnailsView>(R.id.timelineThumbNailsView),
            findViewById<TimelineEffectsView>(R.id.timelineEffectsView)
        ).forEach { view ->
            view.setPadding(newPadding, view.paddingTop, newPadding, view.paddingBottom)
        }
    }

    /**
     * Reads measuredWidth, so it must be called after this view has been measured; before that,
     * both the max and the ratio end up 0.
     */
    fun setDuration(newDuration: Int) {
        findViewById<AppCompatSeekBar>(R.id.timelineSeekBar).max = measuredWidth
        duration = newDuration
        widthToProgressRatio = if (duration == 0){
            0.0
        } else{
            measuredWidth.toDouble() / duration
        }
    }

    fun setProgressPosition(newPosition: Int) {
        this.position = newPosition
        // Converts a position into pixels, truncating: 5000 * 0.05 gives 250. While the ratio is
        // 0.0, the bar always shows 0.
        val newPosition2Seekbar = (newPosition * widthToProgressRatio).toInt()
        findViewById<AppCompatSeekBar>(R.id.timelineSeekBar).progress = newPosition2Seekbar
    }

    fun updateEffect(newPosition: Int) {
        // Turns the position into a fraction of the duration, for example 2500 / 10000 = 0.25, and
        // hands it to the helper's move handling.
        val percetagePosition: Float = newPosition.toFloat() / duration
        findViewById<TimelineEffectsView>(R.id.timelineEffectsView).effectsList = timeEffectViewHelper.onTouchMove(
            percetagePosition,
            findViewById<TimelineEffectsView>(R.id.timelineEffectsView).effectsList
        )
    }

    /**
     * Uses the stored position, taken from the last setProgressPosition or user drag, rather than
     * an argument. The helper receives a deepCopy() of the current list, not the live list.
     */
    fun startEffect(colorInt: Int) {
        val percetagePosition: Float = position.toFloat() / duration
        findViewById<TimelineEffectsView>(R.id.timelineEffectsView).effectsList = timeEffectViewHelper.onTouchDown(
            percetagePosition,
            colorInt,
            findViewById<TimelineEffectsView>(R.id.timelineEffectsView).effectsList.deepCopy()
        )
    }

    fun stopEffect() {
        // The helper's return value is not assigned back, so the displayed list is not replaced
        // here.
        timeEffectViewHelper.onTouchUp(findViewById<TimelineEffectsView>(R.id.timelineEffectsView).effectsList)
    }

    fun setThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
        findViewById<ThumbnailsView>(R.id.timelineThumbNailsView).setThumbsMeta(meta)
    }

    fun setIndexedThumbBitmap(indexedImage: IndexedValue<Bitmap>) {
        findViewById<ThumbnailsView>(R.id.timelineThumbNailsView).setIndexedThumbBitmap(indexedImage)
    }

    fun removeLastOverlay() {
        findViewById<TimelineEffectsView>(R.id.timelineEffectsView).effectsList = timeEffectViewHelper.undoLastTimeEffect()
    }

    fun removeAllOverlays() {
        // The history is cleared first, so a later undo cannot bring back an effect from before
        // the reset.
        timeEffectViewHelper.effectsHistoryStack.clear()
        findViewById<TimelineEffectsView>(R.id.timelineEffectsView).effectsList = arrayListOf()
    }

    fun setEffectsHistory(history: Stack<ArrayList<TimeLineEntryPosition>>){
        // The caller's stack object itself becomes the helper's history, and the displayed list is
        // rebuilt from it.
        timeEffectViewHelper.effectsHistoryStack = history
        findViewById<TimelineEffectsView>(R.id.timelineEffectsView).effectsList = timeEffectViewHelper.restoreTimeEffects()
    }

    fun getEffectsHistory(): Stack<ArrayList<TimeLineEntryPosition>> {
        // Returns the helper's live stack, so any change a caller makes to it changes the helper's
        // undo history.
        return timeEffectViewHelper.effectsHistoryStack
    }

    fun setTimelineClickable(isClickable: Boolean){
        // Only stops user dragging; setProgressPosition still moves the bar.
        findViewById<AppCompatSeekBar>(R.id.timelineSeekBar).isEnabled = isClickable
    }
}
