package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * View Pager which don't permit to change the pager page with touch.
 */
class NonSwipeableViewPager : ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Since this and onTouchEvent both return false, pages change only from code, such as
     * setCurrentItem.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Return false to not intercept the touch events so that the child views inside the view pager
        // ...can still be interacted with!
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Don't do anything with the event if we're intercepting. Otherwise, the view pager will
        // ...still consume the touch events and swiping is still possible.
        return false
    }
}
