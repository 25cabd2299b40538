package com.fenriro.sdk.core.ui.ext

import android.app.Activity
import android.graphics.Color
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.core.view.WindowCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.ui.ClickInterval

/**
 * Lets through one click per interval: clicks within [interval] after the last one let through are dropped.
 */
fun View.setOneFirePerIntervalClickListener(
    interval: ClickInterval = ClickInterval.DEFAULT,
    listener: (View) -> Unit
) {
    var lastClickMs = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (lastClickMs == 0L || now - lastClickMs >= interval.durationMs) {
            lastClickMs = now
            listener(view)
        }
    }
}

/**
 * Sets the given margins and keeps the others.
 */
fun View.updateMargin(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null,
    start: Int? = null,
    end: Int? = null
) {
    updateLayoutParams<ViewGroup.MarginLayoutParams> {
        setMargins(left ?: leftMargin, top ?: topMargin, right ?: rightMargin, bottom ?: bottomMargin)
        start?.let { marginStart = it }
        end?.let { marginEnd = it }
    }
}

/**
 * Calls [block] with the window insets each time they are applied to this view, and asks for them once attached.
 */
fun View.doOnApplyWindowInsets(block: (WindowInsets) -> Unit) {
    setOnApplyWindowInsetsListener { _, insets ->
        block(insets)
        insets
    }
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }
}

/**
 * Keeps the views clear of the status bar (top margin) and the navigation bar (bottom margin).
 */
@Suppress("DEPRECATION")
fun Sequence<View>.addSystemWindowMargins(insets: WindowInsets) {
    forEach { view ->
        view.updateMargin(top = insets.systemWindowInsetTop, bottom = insets.systemWindowInsetBottom)
    }
}

/**
 * Draws the activity under transparent status and navigation bars.
 */
fun Activity.makeSystemWindowsTransparent() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = Color.TRANSPARENT
    window.navigationBarColor = Color.TRANSPARENT
}

fun RecyclerView.removeDecorations() {
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
}

/**
 * Fades the view in (shown) or out (then gone).
 */
fun View.setVisibleOrGoneWithAlpha(visible: Boolean) {
    fadeTo(visible) { isGone = true }
}

/**
 * Fades the view in (shown) or out (then invisible, keeping its place).
 */
fun View.setVisibleOrInvisibleWithAlpha(visible: Boolean) {
    fadeTo(visible) { isInvisible = true }
}

private fun View.fadeTo(visible: Boolean, hide: View.() -> Unit) {
    animate().cancel()
    if (visible) {
        if (!isVisible) {
            alpha = 0f
            isVisible = true
        }
        animate().alpha(1f).setDuration(DEFAULT_ANIMATION_DURATION_MS).withEndAction(null)
    } else if (isVisible) {
        animate().alpha(0f).setDuration(DEFAULT_ANIMATION_DURATION_MS).withEndAction { hide() }
    }
}

