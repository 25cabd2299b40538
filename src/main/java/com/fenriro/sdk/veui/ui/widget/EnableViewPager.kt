/*
 * While disabled, the pager swallows every touch by reporting it handled without dispatching it,
 * so neither paging nor its child views react.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class EnableViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (this.isEnabled) super.dispatchTouchEvent(ev) else true
    }
}
