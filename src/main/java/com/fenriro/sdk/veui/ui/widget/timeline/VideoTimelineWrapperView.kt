/*
 * Overlays a TimelineVideoView with an optional time label and sizes itself from its non-text
 * children. onMeasure measures each visible non-TextView child against the parent's specs, takes
 * the largest size plus margins as its own size, then forces each visible TextView to exactly that
 * size, so the label covers the thumbnails without widening the wrapper. addTimeLabel adds a
 * themed auto-sizing label while timeLabelText is null.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.veui.R

class VideoTimelineWrapperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(
    context,
    attrs,
    defStyle
) {
    companion object {
        const val TIME_LABEL_AUTO_SIZE_STEP_GRANULARITY = 1
        const val TIME_LABEL_AUTO_SIZE_MIN_TEXT_SIZE = 1
    }

    var timeLabelText: TextView? = null

    /**
     * Searches the children on every access and throws IllegalArgumentException when none is a
     * TimelineVideoView.
     */
    val videoTimelineView : TimelineVideoView
        get() {
            return children.firstNotNullOfOrNull {
                it as? TimelineVideoView
            } ?: throw IllegalArgumentException("TimelineVideoView not found")
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Calculate my dimensions using indirect children
        // Measure view with timestamp and set size as my size
        // Measure thumbs overlay with my size
        var maxWidth = 0
        var maxHeight = 0

        // Only VISIBLE children count; INVISIBLE and GONE ones are neither measured nor sized for.
        val visibleChildren = children.filter { it.isVisible }
        visibleChildren.forEach { child ->
            if (child is TextView) {
                // TextViews are measured after setMeasuredDimension below, with the wrapper's
                // final size. They never affect the wrapper's size.
            } else {
                measureChildWithMargins(
                    child,
                    widthMeasureSpec,
                    0,
                    heightMeasureSpec,
                    0
                )
                with(child.layoutParams as FrameLayout.LayoutParams) {
                    maxWidth = maxWidth.coerceAtLeast(
                        child.measuredWidth + leftMargin + rightMargin
                    )
                    maxHeight = maxHeight.coerceAtLeast(
                        child.measuredHeight + topMargin + bottomMargin
                    )
                }
            }
        }

        // The wrapper's own padding is not added, and the result is not checked against the
        // incoming specs.
        setMeasuredDimension(maxWidth, maxHeight)

        visibleChildren.filter { it is TextView }.forEach { child ->
            measureChildN(
                child,
                measuredWidth,
                measuredHeight
            )
        }
    }

    fun addTimeLabel() {
        // Guards against a second label; the label is added last, so it draws above the timeline.
        if (timeLabelText != null) {
            return
        }

        with(createTimeLabel()) {
            timeLabelText = this
            addView(
                this,
                FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    @Suppress("UnstableApiUsage")
    private fun measureChildN(child: View, width: Int, height: Int) {
        // Width spec is the wrapper width minus the label's padding and margins, height is the
        // full wrapper height. Example: width 300, padding 8+8, margins 4+4 give an exact 276.
        val horizontalPadding = child.paddingStart + child.paddingEnd
        val horizontalMargins = (child.layoutParams as? MarginLayoutParams)
            ?.let(MarginLayoutParamsCompat::getMarginStart)
            ?: 0
        child.measure(
            MeasureSpec.makeMeasureSpec(
                width- horizontalPadding - horizontalMargins - ((child.layoutParams as? MarginLayoutParams)
                    ?.let(MarginLayoutParamsCompat::getMarginEnd)
                    ?: 0),
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    private fun createTimeLabel() = TextView(
        ContextThemeWrapper(
            context,
            context.getResIdFromAttr(R.attr.timelineVideoTimeLabelStyle)
        )
    ).apply {
        gravity = Gravity.BOTTOM

        // Text shrinks in 1 px steps from the styled size down to 1 px so the label fits the
        // wrapper.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this,
            TIME_LABEL_AUTO_SIZE_MIN_TEXT_SIZE,
            textSize.toInt(),
            TIME_LABEL_AUTO_SIZE_STEP_GRANULARITY,
            TypedValue.COMPLEX_UNIT_PX
        )
    }

}
