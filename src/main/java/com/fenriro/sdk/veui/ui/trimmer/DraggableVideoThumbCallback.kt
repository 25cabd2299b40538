package com.fenriro.sdk.veui.ui.trimmer

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-to-reorder of the trimmer's video thumbs (horizontal list): a long press picks a thumb up,
 * each step of the drag reports the move.
 */
internal class DraggableVideoThumbCallback(
    private val actionCallback: ActionCallback
) : ItemTouchHelper.SimpleCallback(ItemTouchHelper.START or ItemTouchHelper.END, 0) {

    interface ActionCallback {
        fun onItemMoved(oldIndex: Int, newIndex: Int)
        fun isDraggingAllowed(): Boolean
        fun changeSelection(index: Int, selected: Boolean)
    }

    override fun isLongPressDragEnabled(): Boolean = actionCallback.isDraggingAllowed()

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return false
        actionCallback.onItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            actionCallback.changeSelection(viewHolder.bindingAdapterPosition, true)
        }
    }
}
