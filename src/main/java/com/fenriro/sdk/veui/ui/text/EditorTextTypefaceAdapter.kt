/*
 * Lists text-on-video typefaces and keeps one item marked as checked; each item is drawn in its
 * own font, with its family name as the label. select maps a typeface to its list position, and
 * the checkedIndex setter rebinds the old and new positions so onBind recomputes which item is
 * activated. A tap only hands the bound typeface to onTypefaceSelected, and the mark moves only
 * through select.
 */
package com.fenriro.sdk.veui.ui.text

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface

class EditorTextTypefaceAdapter(
    private val onTypefaceSelected: (TextOnVideoTypeface) -> Unit
) : ListAdapter<TextOnVideoTypeface, EditorTextTypefaceAdapter.TypefaceViewHolder>(
    DIFF_CALLBACK
) {

    /**
     * NO_POSITION (-1) means nothing is checked yet, so the first assignment refreshes only the
     * new position.
     */
    private var checkedIndex: Int = RecyclerView.NO_POSITION
        set(index) {
            val previousCheckedIndex = field
            // Update previously checked typeface
            if (previousCheckedIndex > -1) {
                notifyItemChanged(previousCheckedIndex)
            }
            field = index
            // Update newly checked typeface
            notifyItemChanged(index)
        }

    fun select(typeface: TextOnVideoTypeface) {
        // Matches by equals; a typeface not in the list checks position 0 instead.
        checkedIndex = currentList.withIndex()
            .firstOrNull { it.value == typeface }?.index
            ?: 0
    }

    val checkedTypefaceIndex: Int get() = checkedIndex

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypefaceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_text_editor_typeface, parent, false)
        return TypefaceViewHolder(view)
    }

    override fun onBindViewHolder(holder: TypefaceViewHolder, position: Int) {
        holder.onBind(currentList[position])
    }

    inner class TypefaceViewHolder(rootView: View) :
        AbstractViewHolder<TextOnVideoTypeface>(rootView) {

        init {
            itemView.setOneFirePerIntervalClickListener {
                // The tag set in onBind is read at click time, so a recycled holder reports the
                // typeface it currently shows.
                onTypefaceSelected(it.tag as TextOnVideoTypeface)
            }
        }

        override fun onBind(data: TextOnVideoTypeface) {
            // Save data to "holder" for further processing
            itemView.tag = data
            // The inflated layout's root must be an AppCompatTextView, or this cast throws.
            with(itemView as AppCompatTextView) {
                // Apply font
                typeface = data.typeface
                // Apply name to show what typeface it is
                text = data.familyName
                // Notify views that typeface is active
                isActivated = currentList.indexOf(data) == checkedIndex
            }
        }
    }
}

/** Typefaces are the same when their family names are. */
private val DIFF_CALLBACK =
    object : androidx.recyclerview.widget.DiffUtil.ItemCallback<com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface>() {
        // Items are matched by family name, so a typeface whose family name is unchanged but whose
        // other fields differ is rebound in place rather than removed and re-added.
        override fun areItemsTheSame(
            oldItem: com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface,
            newItem: com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
        ) = oldItem.familyName == newItem.familyName

        override fun areContentsTheSame(
            oldItem: com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface,
            newItem: com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
        ) = oldItem == newItem
    }
