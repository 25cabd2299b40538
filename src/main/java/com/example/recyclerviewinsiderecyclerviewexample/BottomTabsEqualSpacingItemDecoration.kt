package com.example.recyclerviewinsiderecyclerviewexample

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * SpacingItem Decoration for a RecyclerView that has a LinearLayoutManager
 * or a GridLayoutManager
 * Note: Does not support StaggeredGridLayoutManager or other RecyclerView.LayoutManager
 * implementations.
 *
 * @param spacing The spacing in pixels that you would like between items.
 * @param displayMode The direction of the LayoutManager, should be VERTICAL or HORIZONTAL or GRID, -1 will let this object calculate the DisplayMode for the attached RecyclerView
 * @param ignorePadding Whether or not you would like this ItemDecoration to ignore padding in the RecyclerView layout
 */
class BottomTabsEqualSpacingItemDecoration(// Number of pixels to add as spacing
        private val spacing: Int, private var displayMode: Int, // Direction of the LayoutManager, determines how the spacing should be applied.
        private var ignorePadding: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // adapterPosition is -1 (NO_POSITION) while the holder's data is pending an update, so it
        // then matches none of the first/last checks below.
        val itemPosition = parent.getChildViewHolder(view).adapterPosition
        val itemCount = state.itemCount
        setSpacingForDirection(outRect, parent.layoutManager, itemPosition, itemCount)
        // Runs on every offset pass and overwrites any start/end margins the item layout declares.
        if (ignorePadding) {
            (view.layoutParams as RecyclerView.LayoutParams).marginStart = 0
            (view.layoutParams as RecyclerView.LayoutParams).marginEnd = 0
        }
    }

    private fun setSpacingForDirection(outRect: Rect, layoutManager: RecyclerView.LayoutManager?, itemPosition: Int, itemCount: Int) {
        // Resolve display mode automatically
        if (displayMode == -1) {
            // Stored back into displayMode, so detection runs once and later passes keep this mode
            // even if the layout manager changes.
            displayMode = resolveDisplayMode(layoutManager)
        }
        when (displayMode) {
            HORIZONTAL -> {
                // Only items after the first get a left gap, and only the last gets a right gap,
                // so gaps never double. E.g. 3 items, spacing 8: left 0,8,8 and right 0,0,8.
                outRect.left = if (itemPosition == 0) 0 else spacing
                outRect.right = if (itemPosition == itemCount - 1) spacing else 0
                outRect.top = spacing
                outRect.bottom = spacing
            }
            VERTICAL -> {
                outRect.left = spacing
                outRect.right = spacing
                outRect.top = spacing
                // Every item gets a top gap but only the last gets a bottom one, so the list ends
                // with spacing.
                outRect.bottom = if (itemPosition == itemCount - 1) spacing else 0
            }
            GRID -> {
                if (layoutManager is GridLayoutManager) {
                    // In grid mode ignorePadding removes all offsets, not just margins.
                    if (this.ignorePadding) {
                        outRect.left = 0
                        outRect.right = 0
                        outRect.top = 0
                        outRect.bottom = 0
                        return
                    }
                    val rowCount = itemCount / layoutManager.spanCount
                    val indexInSpan = itemPosition % 2
                    // Even positions get full left and half right spacing, odd positions the
                    // reverse. E.g. spacing 20: even 20/10, odd 10/20.
                    outRect.left = if (indexInSpan == 1) spacing / 2 else spacing
                    outRect.right = if (indexInSpan == 0) spacing / 2 else spacing
                    // Positions 0 and 1 get a larger top gap. E.g. spacing 20: top 60 for them and
                    // (20 * 1.95).toInt() = 39 for the rest.
                    if (!(itemPosition == 0 || itemPosition == 1)) {
                        outRect.top = (spacing * 1.95f).toInt()
                    } else {
                        outRect.top = spacing * 3
                    }
                    outRect.bottom = 0
                }
            }
        }
    }

    /**
     * Attempts to resolve the orientation of a LayoutManager for the ViewHolder to apply proper
     * spacing. Returns GRID for a GridLayoutManager, otherwise HORIZONTAL if the LayoutManager
     * can scroll horizontally and VERTICAL if it cannot.
     *
     * @param layoutManager the RecyclerView.LayoutManager
     * @return The Orientation of the LayoutManager
     */
    private fun resolveDisplayMode(layoutManager: RecyclerView.LayoutManager?): Int {
        if (layoutManager is GridLayoutManager) {
            return GRID
        }

        // Only non-grid managers reach this point; a null layout manager throws here.
        return if (layoutManager!!.canScrollHorizontally()) {
            HORIZONTAL
        } else VERTICAL

    }

    /**
     * Values for displayMode; passing -1 to the constructor resolves one on first use.
     */
    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
        const val GRID = 2
    }
}
