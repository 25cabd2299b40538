/*
 * Debounces text input. Each edit cancels the pending callback and afterTextChanged posts it
 * again, so the callback runs with the current text only once delayMs passes with no further edit.
 * On detach from the window, the pending callback and the attach listener are both removed.
 */
package com.fenriro.sdk.core.ext

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

class DelayedTextListener(
    private val delayMs: Long,
    private val callback: (query: String) -> Unit,
    private val textView: TextView,
) : TextWatcher {
    /**
     * Reads the text when it fires, not when posted, so the latest text is reported.
     */
    private val inputFinishedCallback = Runnable { callback(textView.text.toString()) }
    private val onAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View) {
            this@DelayedTextListener.onDetachedFromWindow()
        }

        override fun onViewAttachedToWindow(v: View) = Unit
    }

    init {
        textView.addOnAttachStateChangeListener(onAttachStateChangeListener)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        textView.removeCallbacks(inputFinishedCallback)
    }

    override fun afterTextChanged(s: Editable?) {
        textView.postDelayed(inputFinishedCallback, delayMs)
    }

    private fun onDetachedFromWindow() {
        textView.removeCallbacks(inputFinishedCallback)
        textView.removeOnAttachStateChangeListener(onAttachStateChangeListener)
    }
}
