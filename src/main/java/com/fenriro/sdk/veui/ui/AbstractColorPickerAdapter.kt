/*
 * Splits a list of colors into ViewPager pages of up to countOnPage checkable views, laid out side
 * by side on each page as a horizontal spread chain. Tapping a view records its position in the
 * list as checkedIndex and calls notifyDataSetChanged. Because getItemPosition returns
 * POSITION_NONE, every page is then rebuilt, and the one view whose position in the list equals
 * checkedIndex is activated. Subclasses decide how each view looks through setupPickerAppearance.
 */
package com.fenriro.sdk.veui.ui

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.viewpager.widget.PagerAdapter
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.widget.CheckableColorView
import kotlin.math.ceil

internal abstract class AbstractColorPickerAdapter<T>(private val colors: List<T>, private val countOnPage: Int) :
    PagerAdapter() {

    var onColorPickerClicked: (T) -> Unit = {}

    /**
     * An index into colors, with -1 meaning nothing is checked. Because indexOf returns -1 for a
     * missing item, checking an unknown value clears the selection.
     */
    private var checkedIndex: Int = -1

    private fun setCheckedIndex(index: Int) {
        checkedIndex = index
        notifyDataSetChanged()
    }

    /**
     * Rounds up so a partial last page still counts: 10 colors with 4 per page gives ceil(2.5) = 3
     * pages.
     */
    override fun getCount(): Int = ceil(colors.size / countOnPage.toDouble()).toInt()

    private val onColorClickListener = View.OnClickListener {
        @Suppress("UNCHECKED_CAST")
        val colorPicker = it.tag as T
        setCheckedIndex(colors.indexOf(colorPicker))
        onColorPickerClicked(colorPicker)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): ConstraintLayout {
        val context = container.context
        return ConstraintLayout(context).apply layout@{
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // Example: page 2 with 4 per page over 10 colors gives start 8 and end 11. The end is
            // coerced to lastIndex 9, so the page holds two views.
            val startIndex = position * countOnPage
            val endIndex = startIndex + countOnPage - 1
            val pageColorPickers = colors.slice(startIndex..endIndex.coerceAtMost(colors.lastIndex))
            val views = pageColorPickers.mapIndexed { index, colorPicker ->
                CheckableColorView(context).apply {
                    layoutParams = ConstraintLayout.LayoutParams(
                        resources.getDimensionPixelSize(R.dimen.editor_text_color_item_size),
                        resources.getDimensionPixelSize(R.dimen.editor_text_color_item_size)
                    )

                    id = View.generateViewId()
                    tag = colorPicker
                    setupPickerAppearance(this, colorPicker)
                    setOnClickListener(onColorClickListener)
                    // Compares the item's position in the whole list, not its position on this
                    // page.
                    isActivated = index + startIndex == checkedIndex
                }
            }

            views.forEach { addView(it) }

            val constraints = ConstraintSet().apply {
                // Cloned after the views are added so the set already holds constraints for every
                // child.
                clone(this@layout)
            }

            val ids = views.map { it.id }
            constraints.apply {
                // The first view is pinned to the left edge, the last to the right, and each
                // neighbour to the one before it, forming the chain.
                connectToLeftSide(ids.first())
                connectToRightSide(ids.last())
                ids.zip(ids.drop(1)).forEach { (first, second) ->
                    connectBetween(first, second)
                }
                createHorizontalChain(
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT,
                    ids.toIntArray(),
                    null,
                    ConstraintSet.CHAIN_SPREAD
                )
            }

            constraints.applyTo(this)

            val padding = context.resources.getDimensionPixelSize(R.dimen.editor_text_viewpager_horizontal_padding)
            setPadding(padding, 0, padding, 0)
            // The pager needs the page attached here; destroyItem removes it again.
            container.addView(this)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, objView: Any) {
        container.removeView(objView as View)
    }

    // Pages are always recreated so the checked state is redrawn
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    /**
     * instantiateItem returns the page layout itself, so the key object and the view are the same
     * instance.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    /**
     * Selects a color from outside without calling onColorPickerClicked. A value not in colors
     * clears the check.
     */
    fun check(colorPicker: T) {
        setCheckedIndex(colors.indexOf(colorPicker))
    }

    abstract fun setupPickerAppearance(view: CheckableColorView, params: T)

    private fun ConstraintSet.connectToLeftSide(id: Int) {
        connect(id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
    }

    private fun ConstraintSet.connectToRightSide(id: Int) {
        connect(id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
    }

    private fun ConstraintSet.connectBetween(idA: Int, idB: Int) {
        connect(idB, ConstraintSet.LEFT, idA, ConstraintSet.RIGHT)
    }
}
