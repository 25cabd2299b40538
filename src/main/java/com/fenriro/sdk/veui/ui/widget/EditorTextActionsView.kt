/*
 * Shows a text-editing toolbar from R.layout.view_text_editor_actions whose alignment and fill
 * buttons cycle their own state and report changes to an optional Callback. Icon ids are read from
 * the EditorTextActionsView styleable in init, and then initView wires the click listeners and
 * draws the first icons. Both state properties redraw the align and fill icons through
 * invalidateState whenever they are assigned, whether by a caller or by a click.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.fenriro.sdk.core.ext.intValue
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.TextOnVideoAlignment

internal class EditorTextActionsView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    @AttrRes
    defStyle: Int = 0
) :
    ConstraintLayout(context, attr, defStyle) {

    /**
     * Fill icons are ordered off then on, so isTextFillBackground.intValue() picks the matching
     * icon.
     */
    private val textFillIconsResourceArray: IntArray
    /**
     * Ordered center, start, end, and invalidateState indexes it with currentTextAlignment.index,
     * so that index must follow the same order.
     */
    private val textAlignIconsResourceArray: IntArray
    private val iconColor: Int
    private val iconTypeface: Int
    /**
     * These property initialisers run before the init block, so the first invalidateState inside
     * initView already sees DEFAULT and false, without going through the setters.
     */
    var currentTextAlignment = TextOnVideoAlignment.DEFAULT
        set(value) {
            field = value
            invalidateState()
        }
    var isTextFillBackground = false
        set(value) {
            field = value
            invalidateState()
        }
    /**
     * Optional; every call on it is null-safe, so clicks still update this view's own icons when
     * no callback is set.
     */
    var actionCallback: Callback? = null

    init {
        inflate(context, R.layout.view_text_editor_actions, this)
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.EditorTextActionsView)
        val fillOnResource = typedArray.getResourceId(
            R.styleable.EditorTextActionsView_icon_fill_background_on,
            R.drawable.ic_default
        )
        val fillOffResource = typedArray.getResourceId(
            R.styleable.EditorTextActionsView_icon_fill_background_off,
            R.drawable.ic_default
        )
        textFillIconsResourceArray = intArrayOf(fillOffResource, fillOnResource)
        textAlignIconsResourceArray = intArrayOf(
            typedArray.getResourceId(
                R.styleable.EditorTextActionsView_text_align_center,
                R.drawable.ic_default
            ),
            typedArray.getResourceId(
                R.styleable.EditorTextActionsView_text_align_start,
                R.drawable.ic_default
            ),
            typedArray.getResourceId(
                R.styleable.EditorTextActionsView_text_align_end,
                R.drawable.ic_default
            )
        )
        iconColor = typedArray.getResourceId(
            R.styleable.EditorTextActionsView_icon_edit_color,
            R.drawable.ic_default
        )
        iconTypeface = typedArray.getResourceId(
            R.styleable.EditorTextActionsView_icon_edit_font,
            R.drawable.ic_default
        )
        typedArray.recycle()
        // Must run after the arrays and icon ids above are assigned, because initView ends with
        // invalidateState, which reads them.
        initView()
    }

    fun setSupportsAppearanceParams(supportsAppearanceParams: Boolean) {
        // Toggles the whole Group at once, so every view the layout puts in that group is shown or
        // removed together.
        findViewById<Group>(R.id.editorTextAppearanceParamsGroup).visibility =
            if (supportsAppearanceParams) View.VISIBLE else View.GONE
    }

    private fun initView() {
        findViewById<ImageView>(R.id.editorTextTypefaceBtn).apply {
            setImageResource(iconTypeface)
            setOneFirePerIntervalClickListener {
                actionCallback?.onTypefaceClicked()
            }
        }

        findViewById<ImageView>(R.id.editorTextColorBtn).apply {
            setImageResource(iconColor)
            setOneFirePerIntervalClickListener {
                actionCallback?.onColorClicked()
            }
        }

        findViewById<TextView>(R.id.editorTextDoneBtn).apply {
            setOneFirePerIntervalClickListener {
                actionCallback?.onDoneClicked()
            }
        }

        findViewById<ImageView>(R.id.editorTextAlignBtn).apply {
            setOneFirePerIntervalClickListener {
                // Alignment advances with next() before the callback fires, so onAlignmentChanged
                // can read the new currentTextAlignment from this view.
                currentTextAlignment = currentTextAlignment.next()
                actionCallback?.onAlignmentChanged()
                invalidateState()
            }
        }

        findViewById<ImageView>(R.id.editorTextFillBtn).apply {
            setOneFirePerIntervalClickListener {
                // The flag is flipped first, and then the new value is passed to
                // onFillTypeChanged.
                isTextFillBackground = !isTextFillBackground
                actionCallback?.onFillTypeChanged(isTextFillBackground)
                invalidateState()
            }
        }
        invalidateState()
    }

    private fun invalidateState() {
        findViewById<ImageView>(R.id.editorTextFillBtn)
            .setImageResource(
                textFillIconsResourceArray[isTextFillBackground.intValue()]
            )
        findViewById<ImageView>(R.id.editorTextAlignBtn)
            .setImageResource(textAlignIconsResourceArray[currentTextAlignment.index])
    }

    /**
     * Receives the two state changes plus taps on typeface, colour and done; those three taps
     * carry no state of their own.
     */
    interface Callback {
        fun onAlignmentChanged()
        fun onFillTypeChanged(isFillBackground: Boolean)
        fun onTypefaceClicked()
        fun onColorClicked()
        fun onDoneClicked()
    }
}
