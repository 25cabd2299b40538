/*
 * Test helpers that launch a fragment in a resumed container and then inspect or drive its views.
 * The visibility and item-count checks use Kotlin's assert, which only fires when JVM assertions
 * are enabled. The click and touch helpers simulate input on RecyclerView items or on any view.
 */
package com.fenriro.sdk.core.ext

import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.annotation.IdRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.testing.launchFragmentInContainer
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.ui.ClickInterval
import com.fenriro.sdk.core.ui.ClickIntervalProvider

inline fun <reified T : Fragment> runFragment(
    args: Bundle? = null,
    themeResId: Int,
    crossinline doWithFragment: (fragment: T) -> Unit
) {
    val scenario = launchFragmentInContainer<T>(
        fragmentArgs = args,
        themeResId = themeResId,
        initialState = Lifecycle.State.RESUMED
    )
    scenario.moveToState(Lifecycle.State.RESUMED)
    // Clicks are set to ClickInterval.NONE after launch and before the callback runs, so every
    // click made inside the callback happens under that setting.
    ClickIntervalProvider.set(ClickInterval.NONE)
    scenario.onFragment { fragment: T ->
        doWithFragment(fragment)
    }
}

fun Fragment.checkVisibility(@IdRes targetViewId: Int, expectedVisibility: Boolean) {
    val view = requireView().findViewById<View>(targetViewId)
    assert(view.isVisible == expectedVisibility)
}

fun RecyclerView.assertItemsCount(expectedCount: Int) {
    requireNotNull(adapter).run {
        assert(itemCount == expectedCount)
    }
}

fun RecyclerView.clickOnItem(position: Int) {
    // Only a holder that is currently laid out is found; for a position with no bound holder the
    // lookup yields null and the click is silently skipped.
    findViewHolderForAdapterPosition(position)?.itemView?.performClick()
}

fun View.sendMotionEvent(touchArea: Rect, action: Int) {
    // Down time and event time are the same instant, and the event hits the exact center of
    // touchArea; for Rect(0, 0, 100, 50) that is (50.0, 25.0).
    val evt = MotionEvent.obtain(
        SystemClock.uptimeMillis(),
        SystemClock.uptimeMillis(),
        action,
        touchArea.exactCenterX(),
        touchArea.exactCenterY(),
        0
    )
    dispatchTouchEvent(evt)
}
