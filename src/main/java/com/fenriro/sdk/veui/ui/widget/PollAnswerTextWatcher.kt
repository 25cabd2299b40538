/*
 * Upper-cases a poll answer field after every edit by rewriting its Editable in place, while
 * keeping the cursor where it was.
 */
package com.fenriro.sdk.veui.ui.widget

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Keeps a poll answer in capitals (poll answers are shown upper case). */
internal class PollAnswerTextWatcher(private val editText: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: return
        val upper = text.uppercase()
        if (upper != text) {
            // The watcher is detached here because replace would otherwise call afterTextChanged
            // again on its own change.
            editText.removeTextChangedListener(this)
            val selection = editText.selectionStart
            s.replace(0, s.length, upper)
            // The cursor is clamped because upper-casing can change the length, as when "ß"
            // becomes "SS".
            editText.setSelection(selection.coerceIn(0, upper.length))
            editText.addTextChangedListener(this)
        }
    }
}
