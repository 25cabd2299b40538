/*
 * Hosts a white, single-line EditText inside a UIView whose native counterpart is identified by
 * headerHandle. Every text change pushes the full text to native code and then reports an Edit
 * event. Done, Next or Previous on the keyboard reports Done and hides the keyboard, and releasing
 * Back also hides it. focusRequestedImpl moves focus into the field and requests the soft
 * keyboard, and each size change stretches the field to fill the view.
 */
package ai.movi.ui

import ai.movi.internal.utils.DisplayUtils
import ai.movi.internal.utils.forEachNonNull
import ai.movi.internal.viewAnimator.AbsoluteLayout
import ai.movi.ui.componentBase.UIView
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class TextElement(context: Context, headerHandle: Long) :
    UIView(context, headerHandle), TextWatcher {
    /**
     * Both native calls take the header handle that identifies this element on the native side.
     */
    private external fun callInputEvent(handle: Long, eventType: Int)
    private external fun setText(handle: Long, text: String)

    // Kinds of input events reported to the native side, with their numeric codes.
    enum class InputEventType {
        Edit,
        Done,
        Cancel;

        companion object {
            /**
             * The codes are fixed explicitly rather than taken from ordinal, so reordering the
             * enum does not change what native code receives.
             */
            fun toCode(type: InputEventType): Int {
                return when (type) {
                    Edit -> 0
                    Done -> 1
                    Cancel -> 2
                }
            }
        }
    }

    private val editText: EditText = EditText(context)
    init {
        editText.hint = "New text"
        editText.apply {
            setTextColor(Color.WHITE)
        }
        visibility = VISIBLE
        editText.visibility = VISIBLE
        isFocusableInTouchMode = true
        isFocusable = true

        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.isCursorVisible = true
        // This view is itself the TextWatcher, so every edit runs onTextChanged below.
        editText.addTextChangedListener(this)

        // Adds the Done action to the IME options that are already set rather than replacing them.
        editText.imeOptions = editText.imeOptions or EditorInfo.IME_ACTION_DONE

        editText.inputType = InputType.TYPE_CLASS_TEXT

        editText.setSingleLine(true)


        // Next, Done and Previous all count as finishing input; the listener returns true for
        // every action, so the editor's default action handling never runs.
        editText.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                notifyInputEvent(this, headerHandle, InputEventType.toCode(InputEventType.Done))
                dismissKeyboard(this)
            }
            true
        }
        editText.paint.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        editText.paint.color = Color.WHITE
        editText.paint.textAlign = Paint.Align.LEFT
        // Paint text size is in pixels, so at density 3 this is 28 × 3 = 84.
        editText.paint.textSize = DisplayUtils.density * 28f
        addView(editText)
        // Applies layout params once from the current size, which may still be zero, before any
        // real size change arrives.
        onSizeChanged(width, height, 0, 0)
    }
    private fun hideSoftKeyboard() {
        // An Activity is needed to find the focused view; with any other context nothing is
        // hidden.
        val activity = (context as? Activity) ?: return

        val view = activity.currentFocus
        if (view != null) {
            // Whatever view currently has focus, not necessarily editText, loses focus and
            // supplies the window token for hiding.
            view.clearFocus()
            val imm = context.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager

            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        // Releasing the back key closes the keyboard.
        event.forEachNonNull {
            if (it.action == KeyEvent.ACTION_UP && it.keyCode == KeyEvent.KEYCODE_BACK) {
                dismissKeyboard(this)
            }
        }
        // The event still goes on to default pre-IME handling, so Back is not consumed here.
        return super.dispatchKeyEventPreIme(event)
    }

    companion object {
        /**
         * Called from the init-block listener with the element passed explicitly.
         */
        fun notifyInputEvent(element: TextElement, handle: Long, eventType: Int) {
            element.callInputEvent(handle, eventType)
        }
        fun dismissKeyboard(element: TextElement) {
            element.hideSoftKeyboard()
        }
    }

    /**
     * Restores focusability every time, then returns whether editText actually took focus.
     */
    override fun focusRequestedImpl(): Boolean {
        isFocusableInTouchMode = true
        isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.isFocusable = true
        editText.isCursorVisible = true

        editText.requestFocus().let {
            if (!it) {
                println("no focus from editText")
            }
            val activity = (context as? Activity)

            val window = activity?.window
            // The soft input mode is set even when focus failed; only a successful focus leads to
            // showSoftInput.
            window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
            if (it) {
                val imm = context.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                // SHOW_FORCED asks the keyboard to stay open until it is explicitly hidden.
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
            }
            return it
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebuilds the editor's layout params from this view's current width and height on every
        // resize.
        editText.layoutParams = AbsoluteLayout.LayoutParams(0, 0, width, height)
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

    }
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        println("TextElement changed: $charSequence")
        // The whole current text is sent, not just the changed range, and before the Edit event,
        // so native code already holds the new text when that event arrives.
        setText(headerHandle, charSequence.toString())
        callInputEvent(headerHandle, InputEventType.toCode(InputEventType.Edit))
    }
    override fun afterTextChanged(editable: Editable?) {

    }

}
