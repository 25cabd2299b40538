/*
 * Compound view that pairs an icon with an optional text label. It inflates R.layout.view_control
 * into itself and looks up the image and text children by id on each access. The constructor reads
 * the TitledImageView attributes to size and fill the icon, set its permanent state and
 * accessibility text, and style the label's size, colour, font, shadow and marquee.
 * setDescriptionPosition places the label left of, right of or below the icon by switching
 * orientation and reordering the children. setDescription shows the label only for a position
 * other than NONE and non-empty text, so the position must be set before the text.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.ext.updateMargin

class TitledImageView : LinearLayout {
    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        inflate(context, R.layout.view_control, this)
        val a = context.obtainStyledAttributes(attrs, R.styleable.TitledImageView)

        usePermanentIcon = a.getBoolean(R.styleable.TitledImageView_alwaysPermanentIcon, false)
        val image = a.getDrawable(R.styleable.TitledImageView_permanentIcon)
        // Both sizes default to 0, so without the iconWidth and iconHeight attributes the icon is
        // laid out with zero width and height.
        val iconWidth = a.getDimensionPixelOffset(R.styleable.TitledImageView_iconWidth, 0)
        val iconHeight = a.getDimensionPixelOffset(R.styleable.TitledImageView_iconHeight, 0)
        findViewById<PermanentImageView>(R.id.titledImageImage).updateLayoutParams { width = iconWidth; height = iconHeight }
        if (image != null) {
            findViewById<PermanentImageView>(R.id.titledImageImage).setImageDrawable(image)
        }
        findViewById<PermanentImageView>(R.id.titledImageImage).permanentState = usePermanentIcon
        // A permanent icon gets this fixed content description, and setContentDescription(Int)
        // later leaves it in place.
        if (usePermanentIcon) {
            contentDescription = context.getString(R.string.titled_image_icon_cd_permanent)
        }

        // descriptionMarginEnd becomes the label's end margin. descriptionMarginStart is passed on
        // as the gap that setDescriptionPosition applies between label and icon.
        val iconMargin = a.getDimensionPixelSize(R.styleable.TitledImageView_descriptionMarginEnd, 0)
        findViewById<TextView>(R.id.titledImageText).updateMargin(end = iconMargin)
        val descriptionOffset = a.getDimensionPixelSize(R.styleable.TitledImageView_descriptionMarginStart, 0)
        // The position is set before setDescription because that method reads it to decide
        // visibility. An int with no matching entry makes getFromId throw.
        setDescriptionPosition(
            DescriptionPosition.getFromId(a.getInt(R.styleable.TitledImageView_descriptionPosition, DescriptionPosition.NONE.id)),
            descriptionMargin = descriptionOffset
        )
        setDescription(a.getString(R.styleable.TitledImageView_description) ?: "")

        // The size is applied in pixels, and it is 0 when the attribute is absent.
        val descriptionSizePx = a.getDimensionPixelSize(R.styleable.TitledImageView_descriptionSize, 0)
        findViewById<TextView>(R.id.titledImageText).setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionSizePx.toFloat())

        val descriptionColors = a.getColorStateList(R.styleable.TitledImageView_descriptionColor) ?: ColorStateList.valueOf(
            Color.WHITE)
        findViewById<TextView>(R.id.titledImageText).setTextColor(descriptionColors)

        val typefaceResourceId = a.getResourceId(R.styleable.TitledImageView_descriptionTypeface, 0)
        if (typefaceResourceId != 0) {
            findViewById<TextView>(R.id.titledImageText).typeface = ResourcesCompat.getFont(context, typefaceResourceId)
        }

        if (a.getBoolean(R.styleable.TitledImageView_descriptionApplyShadow, false)) {
            findViewById<TextView>(R.id.titledImageText).setShadowLayer(DEFAULT_SHADOW_RADIUS, DEFAULT_SHADOW_DX, DEFAULT_SHADOW_DY, Color.parseColor(DEFAULT_SHADOW_COLOR))
        }

        // Marquee scrolling runs only on a selected single-line TextView, hence setSingleLine and
        // isSelected. A repeat limit of -1 keeps it scrolling without end.
        if (a.getBoolean(R.styleable.TitledImageView_descriptionApplyMarquee, false)) {
            findViewById<TextView>(R.id.titledImageText).apply {
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.MARQUEE
                marqueeRepeatLimit = DEFAULT_TICKER_REPEAT_LIMIT
                isHorizontalFadingEdgeEnabled = true
                setFadingEdgeLength(DEFAULT_TICKER_FADE_PX)
                isSelected = true
            }
        }

        a.recycle()
    }

    private var usePermanentIcon = false

    val imageView: ImageView
        get() = findViewById<PermanentImageView>(R.id.titledImageImage)

    enum class DescriptionPosition(val id: Int) {
        LEFT(0),
        BOTTOM(1),
        RIGHT(2),
        NONE(3);

        companion object {
            /**
             * first throws NoSuchElementException when no entry has the given id.
             */
            fun getFromId(id: Int): DescriptionPosition = values().first { it.id == id }
        }
    }

    private var descriptionPosition: DescriptionPosition = DescriptionPosition.NONE

    fun setImageResource(resId: Int) {
        findViewById<PermanentImageView>(R.id.titledImageImage).setImageResource(resId)
    }

    fun setImageBackgroundResource(resId: Int) {
        findViewById<PermanentImageView>(R.id.titledImageImage).setBackgroundResource(resId)
    }

    /**
     * The label is set to GONE when the position is NONE or the text is empty, and to VISIBLE
     * otherwise.
     */
    fun setDescription(descriptionText: String) {
        findViewById<TextView>(R.id.titledImageText).let {
            it.visibility = if (descriptionPosition == DescriptionPosition.NONE || descriptionText.isEmpty()) View.GONE else View.VISIBLE
        }

        findViewById<TextView>(R.id.titledImageText).text = descriptionText
    }

    val description: CharSequence
        get() = findViewById<TextView>(R.id.titledImageText).text


    /**
     * descriptionMargin becomes padding on the label's side facing the icon. LEFT reverses the
     * children so the label comes first, while RIGHT and BOTTOM make sure the label is not first.
     * NONE leaves the layout unchanged.
     */
    fun setDescriptionPosition(descriptionPosition: DescriptionPosition, descriptionMargin: Int) {
        this@TitledImageView.descriptionPosition = descriptionPosition

        when (descriptionPosition) {
            DescriptionPosition.LEFT -> {
                orientation = HORIZONTAL
                reverseChildren(true)
                findViewById<TextView>(R.id.titledImageText).setPadding(0, 0, descriptionMargin, 0)
                findViewById<PermanentImageView>(R.id.titledImageImage).updateLayoutParams<LinearLayout.LayoutParams>  { gravity = Gravity.CENTER_VERTICAL }
            }
            DescriptionPosition.RIGHT -> {
                orientation = HORIZONTAL
                reverseChildren(false)
                findViewById<TextView>(R.id.titledImageText).setPadding(descriptionMargin, 0, 0, 0)
                findViewById<PermanentImageView>(R.id.titledImageImage).updateLayoutParams<LinearLayout.LayoutParams>  { gravity = Gravity.CENTER_VERTICAL }
            }
            DescriptionPosition.BOTTOM -> {
                orientation = VERTICAL
                reverseChildren(false)
                findViewById<TextView>(R.id.titledImageText).setPadding(0, descriptionMargin, 0, 0)
            }
            else -> {   }
        }
    }

    /**
     * This overload takes a string resource. It is ignored while the permanent icon is on, so the
     * permanent description stays.
     */
    fun setContentDescription(@StringRes descResId: Int) {
        if (!usePermanentIcon) {
            contentDescription = context.getString(descResId)
        }
    }

    /**
     * Taking children from last to first and appending each to the end reverses their order. For
     * [icon, text], i=1 gives [icon, text] and i=0 gives [text, icon]. It only runs when the first
     * child isn't already the wanted one, so repeated calls don't flip the order back.
     */
    private fun reverseChildren(requireReversedOrder: Boolean) {
        val descView = findViewById<TextView>(R.id.titledImageText)
        if (requireReversedOrder && getChildAt(0) != descView
            || !requireReversedOrder && getChildAt(0) == descView) {
            var i = childCount - 1
            while (i >= 0) {
                val child = getChildAt(i)
                removeViewAt(i)
                addView(child)
                i--
            }
        }
    }

    companion object {
        const val DEFAULT_SHADOW_RADIUS = 2f
        const val DEFAULT_SHADOW_DX     = 1f
        const val DEFAULT_SHADOW_DY     = 1f
        const val DEFAULT_SHADOW_COLOR  = "#4c000000"

        const val DEFAULT_TICKER_FADE_PX        = 16
        const val DEFAULT_TICKER_REPEAT_LIMIT   = -1
    }
}
