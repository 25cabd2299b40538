/*
 * Runs the base limit handling on every text change. It then resizes the field, refreshes the
 * hint, forwards the text as a query and reports readiness only for non-empty text.
 */
package com.fenriro.sdk.veui.ui.widget

import androidx.appcompat.widget.AppCompatEditText

import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.LimitTextWatcher

internal class InterestViewTextWatcher(
    private val interestView: InterestView,
    editText: AppCompatEditText
) : LimitTextWatcher(editText) {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
        interestView.findViewById<AppCompatEditText>(R.id.interestEditView).applySize(s)
        interestView.updateHint()
        interestView.interestQueryListener?.sendQuery(s?.toString())
        interestView.sendViewReadyCallback(!s.isNullOrEmpty())
    }
}
