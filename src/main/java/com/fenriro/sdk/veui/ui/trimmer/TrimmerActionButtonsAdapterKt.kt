/*
 * Top-level diff callback used by TrimmerActionButtonsAdapter, whose companion declares no
 * DIFF_CALLBACK.
 */
@file:JvmName("TrimmerActionButtonsAdapterKt")

package com.fenriro.sdk.veui.ui.trimmer

import androidx.recyclerview.widget.DiffUtil
import com.fenriro.sdk.veui.domain.TrimmerAction

internal val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TrimmerAction>() {
    override fun areItemsTheSame(oldItem: TrimmerAction, newItem: TrimmerAction): Boolean {
        // Actions match by name resource, but contents count as the same only for the identical
        // instance, so an equal copy still rebinds.
        return oldItem.nameResId == newItem.nameResId
    }

    override fun areContentsTheSame(oldItem: TrimmerAction, newItem: TrimmerAction): Boolean {
        return oldItem === newItem
    }
}
