/*
 * Lists color resource ids as checkable swatches and keeps one of them marked as checked. Callers
 * set the mark through select, which maps a color to its position in the current list. The
 * checkedIndex setter then asks RecyclerView to rebind the old and new positions, so onBind can
 * recompute each swatch's activated state. A tap only reports the swatch's color through
 * onColorSelected and does not move the mark by itself.
 */
package com.fenriro.sdk.veui.ui.text

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.updateMargin
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.widget.CheckableColorView

internal class EditorTextColorAdapter(
    private val itemMargin: Int,
    private val onColorSelected: (Int) -> Unit
) : ListAdapter<Int, EditorTextColorAdapter.ColorViewHolder>(DIFF_CALLBACK) {

    /**
     * Starts at NO_POSITION (-1), so the first assignment skips refreshing a previous item. For
     * example, moving from 0 to 2 rebinds positions 0 and 2.
     */
    private var checkedIndex: Int = RecyclerView.NO_POSITION
        set(index) {
            val previousCheckedIndex = field
            // Update previously checked color
            if (previousCheckedIndex > -1) {
                notifyItemChanged(previousCheckedIndex)
            }
            field = index
            // Update newly checked color
            notifyItemChanged(index)
        }

    val checkedColorIndex: Int get() = checkedIndex

    fun select(@ColorRes color: Int) {
        // A color absent from the list falls back to position 0, and with duplicates the first
        // match wins.
        checkedIndex = currentList.withIndex()
            .firstOrNull { it.value == color }?.index
            ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_text_editor_color, parent, false)
        // Each side gets itemMargin, so adjacent swatches end up 2 * itemMargin apart.
        view.updateMargin(
            left = itemMargin,
            right = itemMargin
        )
        return ColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.onBind(currentList[position])
    }

    inner class ColorViewHolder(rootView: View) :
        AbstractViewHolder<Int>(rootView) {

        init {
            itemView.setOneFirePerIntervalClickListener {
                onColorSelected(it.tag as Int)
            }
        }

        override fun onBind(data: Int) {
            // Save data to "holder" for further processing
            itemView.tag = data
            with(itemView as CheckableColorView) {
                setColor(ContextCompat.getColor(context, data))
                // Positions are compared through indexOf, so equal colors at several positions are
                // all judged by the first one.
                isActivated = currentList.indexOf(data) == checkedIndex
            }
        }
    }
}

/** Colours (resource ids) are the same when equal. */
private val DIFF_CALLBACK = object : androidx.recyclerview.widget.DiffUtil.ItemCallback<Int>() {
    override fun areItemsTheSame(oldItem: Int, newItem: Int) = oldItem == newItem
    override fun areContentsTheSame(oldItem: Int, newItem: Int) = oldItem == newItem
}
