/*
 * Drafts with the same creation timestamp count as the same item, and full equality decides
 * whether that row must be redrawn.
 */
package com.fenriro.sdk.gallery.ui.drafts

import androidx.recyclerview.widget.DiffUtil
import com.fenriro.sdk.core.data.Draft

internal val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Draft>() {
    override fun areItemsTheSame(oldItem: Draft, newItem: Draft) =
        oldItem.creationTimestampMs == newItem.creationTimestampMs
    override fun areContentsTheSame(oldItem: Draft, newItem: Draft) = oldItem == newItem
}
