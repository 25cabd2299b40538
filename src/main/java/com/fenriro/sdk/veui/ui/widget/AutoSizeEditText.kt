package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatEditText

/**
 * The text editor's field: the text gets smaller (down to a third of its size) when it would grow
 * taller than [setMaxTextHeight].
 */
class AutoSizeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val maxTextSizePx = textSize
    private var maxTextHeight = Int.MAX_VALUE
    private var onKeyboardClose: (() -> Unit)? = null
    private var onTextSizeChanged: (() -> Unit)? = null

    /** Called when the user closes the keyboard with back. */
    fun setOnKeyboardClose(listener: () -> Unit) {
        onKeyboardClose = listener
    }

    /** Called after the text got another size. */
    fun setOnTextSizeChanged(listener: () -> Unit) {
        onTextSizeChanged = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: android.view.KeyEvent): Boolean {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.action == android.view.KeyEvent.ACTION_UP) {
            onKeyboardClose?.invoke()
            return true
        }
        return super.onKeyPreIme(keyCode, event)
    }

    /** The cursor position (a selection of one position). */
    var selection: Int
        get() = selectionStart
        @JvmName("setCursorSelection") set(value) = setSelection(value.coerceIn(0, text?.length ?: 0))

    fun setMaxTextHeight(height: Int) {
        maxTextHeight = height
        fitText()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        fitText()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw) fitText()
    }

    /** Sets the largest size (in steps of 2 px) whose text fits; the view is touched only when that size changes. */
    private fun fitText() {
        val textWidth = width - compoundPaddingLeft - compoundPaddingRight
        if (maxTextSizePx <= 0f || maxTextHeight == Int.MAX_VALUE || textWidth <= 0) return
        val content = text ?: ""
        val probe = TextPaint(paint)
        fun heightAt(size: Float): Int {
            probe.textSize = size
            return StaticLayout.Builder.obtain(content, 0, content.length, probe, textWidth).build().height +
                compoundPaddingTop + compoundPaddingBottom
        }
        var size = maxTextSizePx
        while (heightAt(size) > maxTextHeight && size > maxTextSizePx / 3) size -= 2f
        if (size == textSize) return
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        onTextSizeChanged?.invoke()
    }
}
