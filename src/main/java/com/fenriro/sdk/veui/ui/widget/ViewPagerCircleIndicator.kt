/*
 * Draws one dot per page of a ViewPager in a centered horizontal row and animates the dot of the
 * selected page. setViewPager sizes the row through createIndicators, which sets every dot's start
 * or end state with zero-duration animators and records the selection in lastSelectedPosition.
 * After that, page changes reach animateSelection through the registered listener. All four
 * animators are inflated from the same theme-resolved resource: the "out" pair targets the
 * selected dot, and the "in" pair, which uses ReverseInterpolator, targets the others.
 */
package com.fenriro.sdk.veui.ui.widget

import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ext.stopIfRunning
import com.fenriro.sdk.veui.ui.widget.animator.ReverseInterpolator

/**
 * Shows view pager dots.
 */
class ViewPagerCircleIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Dot width and height in pixels, also reused as the horizontal gap between dots.
     */
    private val indicatorSize: Int =
        context.resources.getDimensionPixelSize(R.dimen.viewpager_circle_indicator_size)

    private val indicatorMargin: Int = indicatorSize
    private val indicatorBackgroundResId: Int = R.drawable.ic_indicator_circle

    /**
     * Each Animator is shared by every dot, so it is re-targeted before each start.
     */
    private val animatorOut = AnimatorInflater.loadAnimator(context, getAnimatorResId())
    private val animatorIn = AnimatorInflater.loadAnimator(context, getAnimatorResId()).apply {
        interpolator = ReverseInterpolator()
    }

    /**
     * Duration 0 lets createIndicators set a dot's state without visible motion.
     */
    private val instantAnimatorOut = AnimatorInflater.loadAnimator(context, getAnimatorResId()).apply {
        duration = 0
    }
    private val instantAnimatorIn = AnimatorInflater.loadAnimator(context, getAnimatorResId()).apply {
        interpolator = ReverseInterpolator()
        duration = 0
    }

    /**
     * Index of the dot currently shown as selected; it is -1 until createIndicators runs.
     */
    private var lastSelectedPosition: Int = -1

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            animateSelection(position)
        }
    }

    private fun getAnimatorResId(): Int {
        return context.getResIdFromAttr(R.attr.editorCircleIndicatorAnimator)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * Sets count and initial position for [viewPager] dots.
     * In case [viewPager] has no adapter set this method does nothing.
     */
    fun setViewPager(viewPager: ViewPager) {
        val adapter = viewPager.adapter ?: return

        createIndicators(adapter.count, viewPager.currentItem)

        viewPager.addOnPageChangeListener(pageChangeListener)
        // createIndicators has already set lastSelectedPosition to currentItem, so
        // animateSelection's guard skips this call.
        pageChangeListener.onPageSelected(viewPager.currentItem)
    }

    private fun createIndicators(count: Int, currentPosition: Int = 0) {
        instantAnimatorOut.stopIfRunning()
        instantAnimatorIn.stopIfRunning()

        when {
            // Extra dots are removed from the end and missing ones are appended; for example, 3
            // dots and a count of 5 adds 2. A count of 0 removes every dot.
            count < childCount -> removeViews(count, childCount - count)
            count > childCount -> {
                val diffCount = count - childCount
                repeat(diffCount) { addIndicator() }
            }
        }

        // Every dot, old or new, gets its background and state set again, so a selection left over
        // from an earlier adapter does not survive.
        for (i in 0 until count) {
            val child = getChildAt(i)
            child.setBackgroundResource(indicatorBackgroundResId)

            if (currentPosition == i) {
                instantAnimatorOut.apply {
                    setTarget(child)
                }.start()
            } else {
                instantAnimatorIn.apply {
                    setTarget(child)
                }.start()
            }
        }

        lastSelectedPosition = currentPosition
    }

    private fun animateSelection(position: Int) {
        // Ignores repeats and positions with no dot, for example position 4 when there are 3 dots.
        if (lastSelectedPosition != position && position in 0 until childCount) {
            animatorIn.stopIfRunning()
            animatorOut.stopIfRunning()

            // The previously selected dot is played with the in animator and the new one with the
            // out animator.
            val lastSelectedView = getChildAt(lastSelectedPosition)
            val selectedView = getChildAt(position)

            animatorIn.apply {
                setTarget(lastSelectedView)
            }.start()
            animatorOut.apply {
                setTarget(selectedView)
            }.start()

            lastSelectedPosition = position
        }
    }

    private fun addIndicator() {
        val indicatorView = View(context)

        val params = generateDefaultLayoutParams().apply {
            width = indicatorSize
            height = indicatorSize
            // Half the margin on each side puts neighbouring dots indicatorMargin apart; for
            // example, a size of 8 px gives 4 px per side and 8 px between dots.
            leftMargin = indicatorMargin / 2
            rightMargin = indicatorMargin / 2
        }
        addView(indicatorView, params)
    }
}
