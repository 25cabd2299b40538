/*
 * Keeps an EditText within limit lines. Before each change it saves a snapshot of the text; if the
 * change pushes the line count over the limit, it restores the snapshot. The cursor is then moved
 * one place back from where it was, clamped to the text length. The field is held only weakly, so
 * the watcher does nothing once the field is gone.
 */
package com.fenriro.sdk.veui.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.lang.ref.WeakReference

open class LimitTextWatcher(
    owner: EditText,
    private val limit: Int = 1
) : TextWatcher {

    protected val weakOwner: WeakReference<EditText> = WeakReference(owner)
    private var lastValue: String = ""

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        lastValue = s.toString()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        weakOwner.get()?.let { editText ->
            if (editText.lineCount > limit) {
                // Example: cursor at 5 becomes 4, and 0 stays 0.
                val currentPosition = (editText.selectionStart - 1).coerceAtLeast(0)
                editText.setText(lastValue.toCharArray(), 0, lastValue.length)
                editText.setSelection(if (currentPosition >= editText.length()) editText.length() else currentPosition)
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
