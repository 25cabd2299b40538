/*
 * Shows a fixed list of interaction types as square image tiles in a RecyclerView and reports the
 * tapped type to a callback. The adapter inflates each tile and forces its size. The inner holder
 * draws the type's background image and sets the click handler.
 */
package com.fenriro.sdk.veui.ui.interaction

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.InteractionOnVideoType
import com.fenriro.sdk.veui.domain.getBgResIdForInteractionType

internal class EditorInteractionsAdapter(
    private val itemSize: Int,
    private val interactionsList: List<InteractionOnVideoType>,
    private val onItemClickListener: (InteractionOnVideoType) -> Unit
) : RecyclerView.Adapter<EditorInteractionsAdapter.InteractionViewHolder>() {

    override fun getItemCount(): Int = interactionsList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InteractionViewHolder {
        return parent.context.layoutInflater
            .inflate(R.layout.item_interaction, parent, false)
            .apply {
                // Replaces the layout's own size, so every tile is itemSize by itemSize pixels.
                layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
            }
            .let { InteractionViewHolder(it) }
    }

    override fun onBindViewHolder(holder: InteractionViewHolder, position: Int) {
        holder.onBind(interactionsList[position])
    }

    inner class InteractionViewHolder(itemView: View) : AbstractViewHolder<InteractionOnVideoType>(itemView) {

        /**
         * The cast assumes the root of item_interaction is an AppCompatImageView. The click
         * listener is set again on every bind, so a recycled view reports its current type.
         */
        override fun onBind(data: InteractionOnVideoType) {
            (itemView as AppCompatImageView).setImageResource(data.getBgResIdForInteractionType(itemView.context))
            itemView.setOnClickListener { onItemClickListener.invoke(data) }
        }
    }
}
