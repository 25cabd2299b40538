package com.lordato.fragment.bottomtab

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lordato.view.R

// The scroll and animation listeners of FullOptionDynamicTabFragment's strip card: the card slides aside while the
// list scrolls, and "show more"/"show less" expand and collapse it over a dimmed list.

/**
 * Slides the strip card with the list's scroll while the card is collapsed.
 */
class VerticalScrollListener(private val fragment: FullOptionDynamicTabFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!fragment.isExpanded && fragment.view != null) fragment.stripScoller(dy, recyclerView.measuredHeight)
    }
}

/**
 * When the list stops, shows the strip card after a scroll up and hides it after a scroll down.
 */
class VerticalScrollHideListener(private val fragment: FullOptionDynamicTabFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy != 0) fragment.scrollActionUp = dy < 0
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || fragment.isExpanded || fragment.view == null) return
        if (fragment.scrollActionUp) fragment.showStrip() else fragment.hideStrip()
    }
}

/**
 * The title of the expanding card shows as it fades in.
 */
class ExpandTitleAlphaListener(private val fragment: FullOptionDynamicTabFragment) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        fragment.view?.findViewById<View>(R.id.expandable_view_title)?.visibility = View.VISIBLE
    }
}

/**
 * The dim layer shows as it fades in; "show less" (and a tap on the dim layer) works once it is in.
 */
class DimAlphaListener(private val fragment: FullOptionDynamicTabFragment) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        fragment.view?.findViewById<View>(R.id.dim_background)?.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        fragment.view?.findViewById<LinearLayout>(R.id.show_less_parent)?.isEnabled = true
    }
}

/**
 * The title of the collapsing card fades out; nothing else follows.
 */
class CollapseTitleAlphaListener : AnimatorListenerAdapter()

/**
 * The dim layer goes once it has faded out.
 */
class DimFadeListener(private val fragment: FullOptionDynamicTabFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        fragment.view?.findViewById<View>(R.id.dim_background)?.visibility = View.GONE
    }
}

/**
 * "Show more" comes back as the card collapses, and "show less" goes when it is done.
 */
class ExpandEndListener(private val fragment: FullOptionDynamicTabFragment) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        fragment.view?.findViewById<View>(R.id.show_more_parent)?.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        fragment.view?.findViewById<View>(R.id.show_less_parent)?.visibility = View.GONE
    }
}

/**
 * Keeps the strip at its start while "show more" grows back.
 */
class ExpandObserveScroll(private val fragment: FullOptionDynamicTabFragment) : FullOptionDynamicTabFragment.ObserveScroll {
    override fun animateOnExpand() {
        fragment.view?.findViewById<HorizontalScrollView>(R.id.horizontal_scroll)?.scrollTo(0, 0)
    }
}

/**
 * The arrow that brings the strip back goes once it has faded out.
 */
class ShowStripListener(private val fragment: FullOptionDynamicTabFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        fragment.view?.findViewById<View>(R.id.strip_arrow)?.visibility = View.GONE
    }
}

/**
 * The arrow that brings the strip back fades in; nothing else follows.
 */
class HideStripListener : AnimatorListenerAdapter()

// "Show less" runs the same steps as "show more".
typealias ShowLessTitleAlphaListener = ExpandTitleAlphaListener
typealias ShowLessDimAlphaListener = DimAlphaListener
typealias ShowLessDimFadeListener = DimFadeListener
typealias ShowLessExpandEndListener = ExpandEndListener
typealias ShowLessExpandObserveScroll = ExpandObserveScroll
