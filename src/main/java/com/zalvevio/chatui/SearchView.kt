/*
 * Search bar that reveals an input panel with a circular animation centred on the open button, and
 * hides it with the reverse animation. Opening clears the text and tells the listener at once.
 * Closing tells the listener only when the conceal animation ends, after the panel is hidden and
 * the text cleared. The listener is optional, so neither call happens if none is set.
 */
package com.zalvevio.chatui

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.FrameLayout
import com.lordato.view.R
import kotlinx.android.synthetic.main.animated_view_search.view.*

class SearchView constructor(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    private var searchViewListener: SearchViewListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.animated_view_search, this, true)

        open_search_button.setOnClickListener { openSearch() }
        close_search_button.setOnClickListener { closeSearch() }
    }

    fun setListener(searchViewListener: SearchViewListener) {
        this.searchViewListener = searchViewListener
    }

    private fun openSearch() {
        search_input_text.setText("")
        search_open_view.visibility = View.VISIBLE
        searchViewListener?.open()

        val circularReveal: Animator
        val button = open_search_button
        // The centre is the open button's midpoint, so left 20 and right 120 give x 70. The radius
        // grows from 0 to this view's width over 300 ms.
        circularReveal = ViewAnimationUtils.createCircularReveal(
            search_open_view,
            (button.right + button.left) / 2,
            (button.top + button.bottom) / 2,
            0F,
            width.toFloat()
        )

        circularReveal.duration = 300
        circularReveal.start()
    }

    private fun closeSearch() {
        val button = open_search_button
        val circularConceal = ViewAnimationUtils.createCircularReveal(
            search_open_view,
            (button.right + button.left) / 2,
            (button.top + button.bottom) / 2,
            width.toFloat(),
            0F
        )

        circularConceal.duration = 300
        circularConceal.start()
        // The listener is added after start but still fires, because the end callback arrives
        // later on the main thread. It removes itself on end, so it runs only once.
        circularConceal.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                search_open_view.visibility = View.INVISIBLE
                search_input_text.setText("")
                circularConceal.removeAllListeners()
                searchViewListener?.close()
            }
        })
    }

    interface SearchViewListener {
        fun open()
        fun close()
    }
}
