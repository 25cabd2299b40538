/*
 * Positions icon children after the normal LinearLayout measure pass so that icons sit centered in
 * a title column that starts after the widest picker. onMeasure lets LinearLayout measure all
 * children first. It then takes the widest ItemPickerView found inside child groups and the widest
 * title, capped to that picker width. From those two widths it sets margins on the direct
 * TitledImageView children and on the list inside each child group.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.ext.updateMargin
import com.fenriro.sdk.core.ui.widget.TitledImageView

/**
 * Lays out custom list with icons and lists of multi buttons.
 * Uses TitledImageView and 'updateMargin' fun to adjust icons
 * to the center of related list. In other words, it lays out
 * icons at centers of related lists.
 */
class CustomIconsContainerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Both widths come from measuredWidth, so they hold only after super.onMeasure has run.
        val pickersWidthPx = getMaxPickerWidth()
        val titlesWidthPx = getMaxTitleWidth(pickersWidthPx)
        updateTitledImageView(pickersWidthPx, titlesWidthPx)
        updateNotTitledImageView(titlesWidthPx)
    }

    private fun getMaxPickerWidth(): Int {
        // Each ViewGroup child adds the width of its first ItemPickerView, or 0 if it has none;
        // with no ViewGroup child at all this throws NoSuchElementException.
        return children.filter { it is ViewGroup }
            .map { (it as ViewGroup).children.firstOrNull { itemPickerView -> itemPickerView is ItemPickerView }?.measuredWidth
                ?: 0 }
            .maxOrNull() ?: throw NoSuchElementException()
    }

    private fun getMaxTitleWidth(maxWidth: Int): Int {
        var maxTitlesWidthPx = 0
        for (child in children) {
            // A direct TitledImageView counts by its own width, a group by its first inner
            // TitledImageView, and anything else counts as 0.
            val childW: Int = when (child) {
                is TitledImageView -> child.measuredWidth
                is ViewGroup -> child.children.firstOrNull { it is TitledImageView }?.measuredWidth ?: 0
                else -> 0
            }

            // Example with a 300 px picker width: titles of 120 and 400 give 300, because the 400
            // is capped.
            if (childW > maxWidth) {
                // titles wider than the pickers are limited to the pickers width
                maxTitlesWidthPx = maxWidth
                continue
            }

            if (childW > maxTitlesWidthPx) {
                maxTitlesWidthPx = childW
            }
        }

        return maxTitlesWidthPx
    }

    private fun updateTitledImageView(pickerWidth: Int, titleWidth: Int) {
        // Example: picker 300, title column 120, icon 80 gives a left margin of 300 + (120 - 80) /
        // 2 = 320, which centers the icon in the column.
        children.filter { it is TitledImageView && it.measuredWidth > 0 }
            .forEach {
                it.updateMargin(
                    left = pickerWidth + (titleWidth - it.measuredWidth) / 2)
            }
    }

    private fun updateNotTitledImageView(maxTitleWidth: Int) {
        children.filter { it !is TitledImageView }
            .forEach { child ->
                if (child is ViewGroup) {
                    val multiButtonWithIcon = child.children.firstOrNull { it is TitledImageView }
                    val multiButtonIconWidth: Int
                    val multiButtonIconPaddingStart: Int
                    if (multiButtonWithIcon != null) {
                        multiButtonIconWidth = multiButtonWithIcon.measuredWidth
                        // Half the gap between the titled view and its inner image, e.g. 100 and
                        // 60 give 20; the titledImageImage view must exist or requireNotNull
                        // throws.
                        multiButtonIconPaddingStart = (multiButtonWithIcon.measuredWidth - requireNotNull(multiButtonWithIcon.findViewById<View>(R.id.titledImageImage)).measuredWidth) / 2
                    } else {
                        multiButtonIconWidth = 0
                        multiButtonIconPaddingStart = 0
                    }

                    val multiButtonListWidth = child.children.firstOrNull { it !is TitledImageView }?.measuredWidth

                    if (multiButtonListWidth != null) {
                        // Example: padding 20, column 120, icon 100 gives left 20 + 10 = 30 and
                        // right -20, so the right margin offsets the added padding.
                        child.children.first { it !is TitledImageView }.updateMargin(
                            left = multiButtonIconPaddingStart + (maxTitleWidth - multiButtonIconWidth) / 2,
                            right = -multiButtonIconPaddingStart)
                    }
                }
            }

    }

}
