/*
 * Combines a text field and a cancel button into a search bar whose icon, hint, background,
 * colors, cursor and maximum query length come from XML attributes. Typing shows the cancel button
 * whenever the field is non-empty, and tapping it clears the text, which hides the button again.
 * The cancel button and the paste menu both write through the text property, which sets the text
 * and moves the cursor to the end. Focus listeners, editor actions and delayed text callbacks are
 * forwarded to the inner field, and setActivated toggles whether the field accepts input.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.content.ClipboardManager
import android.content.res.ColorStateList
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ContextMenu
import android.view.Menu
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.fenriro.sdk.core.ext.setDelayedTextListener
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.ext.withTextAppearance
import kotlinx.android.synthetic.main.view_editor_search.view.*

/**
 * Search view for editor screen.
 */
class EditorSearchView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {

    // Upper bound on query characters, enforced by the field's input filter and by truncating
    // pasted text; it defaults to 50.
    private var maxQueryLength: Int = MAX_SEARCH_LIMIT

    init {
        inflate(context, R.layout.view_editor_search, this)
        // The typed array is recycled right after this block, so every attribute is read inside
        // it.
        context.obtainStyledAttributes(attr, R.styleable.EditorSearchView).apply {
            val searchIconId = getResourceId(R.styleable.EditorSearchView_editor_search_icon, 0)
            // An icon id of 0 leaves the start drawable empty.
            editorSearchTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIconId, 0, 0, 0)

            val hint = getString(R.styleable.EditorSearchView_editor_search_hint) ?: ""
            editorSearchTextView.hint = hint

            val backgroundId = getResourceId(R.styleable.EditorSearchView_editor_search_background, 0)
            editorSearchTextView.setBackgroundResource(backgroundId)

            val backgroundTint = getColor(R.styleable.EditorSearchView_editor_search_background_tint, 0)
            // A missing tint attribute yields color 0, and the tint list is still built from that
            // value rather than left unset.
            editorSearchTextView.backgroundTintList = ColorStateList.valueOf(backgroundTint)

            val hintColors = getColorStateList(R.styleable.EditorSearchView_editor_search_hint_color)
            editorSearchTextView.setHintTextColor(hintColors)

            val cancelText = getString(R.styleable.EditorSearchView_editor_search_cancel_text) ?: ""
            editorSearchCancelButton.text = cancelText

            val cancelTextAppearance = getResourceId(
                R.styleable.EditorSearchView_editor_search_cancel_text_appearance,
                R.style.TextWhite17
            )
            editorSearchCancelButton.withTextAppearance(cancelTextAppearance)

            val cursorDrawableId = getResourceId(R.styleable.EditorSearchView_editor_search_cursor, 0)
            // Skipped for 0, so the default cursor stays when no attribute is given.
            if (cursorDrawableId != 0) {
                setCursorDrawable(cursorDrawableId)
            }

            maxQueryLength = getInteger(R.styleable.EditorSearchView_editor_search_max_query_length, MAX_SEARCH_LIMIT)
            // Replaces any existing filters on the field with this single length limit.
            editorSearchTextView.filters = arrayOf(InputFilter.LengthFilter(maxQueryLength))
        }.recycle()

        editorSearchTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, including programmatic ones made through the text property.
                editorSearchCancelButton.isVisible = !s.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        editorSearchCancelButton.setOnClickListener {
            // Clearing through the text setter triggers afterTextChanged, which hides the button.
            text = ""
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu?) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).apply {
            // Only the first clip item is considered; with no clip, no paste entry is added.
            val item = primaryClip?.getItemAt(0) ?: return@apply
            val pasteData = item.coerceToText(context)
            // The paste entry is added only when the clip coerces to non-empty text and a menu was
            // supplied.
            if (!pasteData.isNullOrEmpty() && menu != null) {
                menu.add(Menu.NONE, R.id.menuItemPaste, Menu.NONE, context.getString(R.string.menu_item_paste))
                    ?.setOnMenuItemClickListener {
                        val query = pasteData.toString()
                        // Overlong pastes keep only the first maxQueryLength characters; for
                        // example, a 60-character clip with a limit of 50 keeps characters 0 to
                        // 49.
                        text = if(query.length > maxQueryLength) {
                            query.substring(0 until maxQueryLength)
                        } else {
                            query
                        }
                        true
                    }
            }
        }
    }

    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        // Focus listeners attach to the inner field, so they report focus changes of the field
        // rather than of this container.
        editorSearchTextView.onFocusChangeListener = l
    }

    override fun getOnFocusChangeListener(): OnFocusChangeListener? {
        return editorSearchTextView.onFocusChangeListener
    }

    /**
     * Sets callback for text changing.
     *
     * @param delayMs delay, in milliseconds, gap between changes. Text listener
     * will be called only when no changes in gap time.
     * @param listener text listener function
     */
    fun setTextListener(delayMs: Long, listener: (String) -> Unit) {
        editorSearchTextView.setDelayedTextListener(delayMs, listener)
    }

    /**
     * Sets listener for connected keyboard's Done action
     *
     * @param listener callback invoked when action occurs, its result tells whether the action was handled
     */
    fun setOnDoneActionListener(listener: () -> Boolean) {
        // Actions other than Done return true, marking them handled without calling the listener;
        // Done returns whatever the listener returns.
        editorSearchTextView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                listener.invoke()
            } else {
                true
            }
        }
    }

    /**
     * Custom getter and setter of text in [editorSearchTextView]
     */
    var text: String
        get() = editorSearchTextView.text?.toString().orEmpty()
        set(value) {
            editorSearchTextView.setText(value)
            // Puts the cursor after the last character so that further typing appends.
            editorSearchTextView.setSelection(value.length)
        }

    fun setHint(hint: String) {
        editorSearchTextView.hint = hint
    }

    private fun setCursorDrawable(drawableRes: Int) {
        // From Android Q a public API sets the cursor; earlier versions write the private TextView
        // field by reflection, and runCatching discards any failure, leaving the default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editorSearchTextView.setTextCursorDrawable(drawableRes)
        } else {
            runCatching {
                val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                field.isAccessible = true
                field.set(editorSearchTextView, drawableRes)
            }
        }
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        isFocusable = activated
        isFocusableInTouchMode = activated
        // TYPE_NULL while inactive stops the keyboard from entering text into the field;
        // activating restores plain text input.
        editorSearchTextView.inputType = if (activated) InputType.TYPE_CLASS_TEXT else InputType.TYPE_NULL
    }

    companion object {
        private const val MAX_SEARCH_LIMIT = 50
    }
}
