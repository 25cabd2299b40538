/*
 * Shows at most one footer row in a RecyclerView, built from a placeholder state: a load-more
 * button or a progress bar. Setting placeholderState works out whether the old and the new state
 * each show the row, then reports an insert, remove or change at position 0, which keeps it in
 * step with getItemCount. The view holder attaches onLoadMore to the button once and switches the
 * two views in bind.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener

import kotlinx.android.extensions.LayoutContainer

class ReposLoadStateAdapter(private val onLoadMore: () -> Unit) : RecyclerView.Adapter<ReposLoadStateAdapter.ReposLoadStateViewHolder>() {

    var placeholderState: PlaceholderState = PlaceholderState.Idle
        set(loadState) {
            // Both row flags are computed while field still holds the old state, before it is
            // overwritten. For example, LoadMore to Loading keeps the row, so
            // notifyItemChanged(0); Loading to Idle drops it, so notifyItemRemoved(0); an equal
            // state sends no notification.
            if (field != loadState) {
                val oldItem = displayLoadStateAsItem(field)
                val newItem = displayLoadStateAsItem(loadState)

                if (oldItem && !newItem) {
                    notifyItemRemoved(0)
                } else if (newItem && !oldItem) {
                    notifyItemInserted(0)
                } else if (oldItem && newItem) {
                    notifyItemChanged(0)
                }

                field = loadState
            }
        }

    override fun onBindViewHolder(holder: ReposLoadStateViewHolder, position: Int) {
        holder.bind(placeholderState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReposLoadStateViewHolder =
        ReposLoadStateViewHolder(
            parent.context.layoutInflater.inflate(
                R.layout.item_load_more,
                parent,
                false
            ),
            onLoadMore
        )

    override fun getItemViewType(position: Int): Int {
        return R.layout.item_load_more
    }

    /**
     * Gives 1 only for LoadMore or Loading, so Idle leaves the adapter empty.
     */
    override fun getItemCount() = if (displayLoadStateAsItem(placeholderState)) 1 else 0

    private fun displayLoadStateAsItem(loadState: PlaceholderState): Boolean =
        loadState is PlaceholderState.LoadMore || loadState is PlaceholderState.Loading

    class ReposLoadStateViewHolder(
        override val containerView: View,
        onLoadMore: () -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * The listener is set once per holder, not on every bind.
         */
        init {
            containerView.findViewById<TextView>(R.id.loadMore)
                .setOneFirePerIntervalClickListener(listener = { onLoadMore() })
        }

        fun bind(item: PlaceholderState) {
            when{
                // Loading and Idle are matched by equality and LoadMore by type; any other state
                // leaves both views unchanged.
                item == PlaceholderState.Loading -> {
                    containerView.findViewById<TextView>(R.id.loadMore).isVisible = false
                    containerView.findViewById<ProgressBar>(R.id.progressBar).isVisible = true
                }
                item is PlaceholderState.LoadMore -> {
                    containerView.findViewById<TextView>(R.id.loadMore).isVisible = true
                    containerView.findViewById<ProgressBar>(R.id.progressBar).isVisible = false
                }
                item == PlaceholderState.Idle -> {
                    containerView.findViewById<TextView>(R.id.loadMore).isVisible = false
                    containerView.findViewById<ProgressBar>(R.id.progressBar).isVisible = false
                }
            }
        }
    }
}
