/*
 * A single-line text field that draws its own text and switches between an editing state and a
 * hidden state. showEditor makes the view visible and focusable, stores the activity window's soft
 * input mode, and shows the keyboard. hideEditor reverses this and restores the stored mode, so
 * the two calls are meant to alternate. While editing is on, onLayout requests focus again, and
 * onDraw paints the text over a fixed background color inside bounds kept by onSizeChanged.
 */
package ai.movi.ui

import ai.movi.internal.utils.DisplayUtils
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.text.method.TextKeyListener
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText

internal class KeyboardEditText(context: Context) : AppCompatEditText(context) {
    private var clipBounds = RectF()
    /**
     * Holds the window's soft input mode captured by showKeyboard; hideKeyboard writes it back, so
     * hiding before any show restores this initial value.
     */
    private var savedSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
    /**
     * Tracks the state set by setEditorFocusable; onLayout checks it to decide whether lost focus
     * should be requested again.
     */
    private var editorEnabled = false

    init {
        imeOptions = imeOptions or EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_DONE
        inputType = InputType.TYPE_CLASS_TEXT
        setSingleLine(true)
        setBackgroundColor(Color.TRANSPARENT)
        paint.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.LEFT
        // 28 is scaled by screen density, so on a density of 2 the text size is 56 pixels.
        paint.textSize = 28f * DisplayUtils.density

        // limit the text to 15 characters
        filters = arrayOf(InputFilter.LengthFilter(15))
    }

    private fun hideKeyboard() {
        (context as? Activity)?.window?.run { setSoftInputMode(savedSoftInputMode) }
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    private fun showKeyboard() {
        // remember the current soft input mode and make the keyboard visible
        (context as? Activity)?.window?.run {
            // Saved before the override below, so the later restore returns the previous mode
            // rather than the forced visible one.
            savedSoftInputMode = attributes.softInputMode
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        // The keyboard is only requested when focus is granted, but the window mode above has
        // already been changed either way.
        if (requestFocus()) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(this, 0)
        }
    }

    private fun setEditorFocusable(isEnable: Boolean) {
        visibility = if (isEnable) View.VISIBLE else View.INVISIBLE
        isFocusableInTouchMode = isEnable
        isFocusable = isEnable
        isCursorVisible = isEnable
        editorEnabled = isEnable
    }

    fun clearText() {
        TextKeyListener.clear(text)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // capture every key here and pass a released back key on
        // as a "done"
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        return true
    }

    val isEditorVisible: Boolean
        get() = visibility == View.VISIBLE

    fun showEditor() {
        setEditorFocusable(true)
        showKeyboard()
        // Places the cursor after the last character so typing appends; for a 5-character text the
        // selection is set to 5.
        val text = text
        if (text != null) {
            setSelection(text.length)
        } else {
            setSelection(0)
        }
    }

    fun hideEditor() {
        setEditorFocusable(false)
        hideKeyboard()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // ensure that we always regain focus
        if (isEditorVisible) {
            // Visibility alone is not enough; focus is only reclaimed when the editor was enabled
            // through setEditorFocusable.
            if (!hasFocus() && editorEnabled) {
                requestFocus()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Kept in step with the view size so onDraw clips exactly to the view's own area.
        clipBounds = RectF(0f, 0f, w.toFloat(), h.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        val text = text
        // For empty text nothing is drawn, not even the background, since this override never
        // calls super.onDraw.
        if (text != null && text.length > 0) {
            // make sure we never overdraw and so limit this
            // to our bounds
            canvas.clipRect(clipBounds)

            // draw the background color for the text
            canvas.drawColor(EDIT_BACKGROUND)

            // now render the text
            val textString = text.toString()
            // Draws from the left inset with the baseline raised by the font's bottom extent, so
            // descenders end at the bottom edge; text wider than the view is cut off by the clip.
            canvas.drawText(
                textString,
                textInset.toFloat(),
                height.toFloat() - paint.fontMetrics.bottom,
                paint
            )
        }
    }

    companion object {
        private const val EDIT_BACKGROUND = -452644780

        /**
         * 4 density-scaled pixels, for example 8 on a density of 2, used as the left offset of the
         * drawn text.
         */
        internal val textInset = (4.0 * DisplayUtils.density).toInt()
    }
}
