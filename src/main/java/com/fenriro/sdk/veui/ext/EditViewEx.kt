package com.fenriro.sdk.veui.ext

import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.widget.EditText

/** Makes the field editable, focuses it and shows the keyboard. */
fun EditText.startEdit() {
    isFocusable = true
    isFocusableInTouchMode = true
    isCursorVisible = true
    requestFocus()
    context.inputMethodManager.showSoftInput(this, 0)
}

/** Ends editing: hides the keyboard and the cursor and drops the focus. */
fun EditText.finishEdit() {
    context.inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    isCursorVisible = false
    clearFocus()
}

/** Tints the drawable with [color]. */
fun Drawable.applyColor(color: Int) {
    colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
}

/** The shader turned by [degrees] (its local matrix). */
fun <T : Shader> T.withRotation(degrees: Float): T = apply {
    setLocalMatrix(Matrix().apply { setRotate(degrees) })
}
