/*
 * Shows picture-in-picture layout actions as a RecyclerView list and reports each tap to
 * onActionClicked. Items are diffed by equality. Stable ids come from each action's hashCode, so
 * equal actions share one id. Each holder registers its click listener once, when it is created,
 * and reads the action from the view tag; onBind replaces that tag on every rebind, so recycled
 * views report the action they show now.
 */
package com.fenriro.sdk.cameraui.ui.pip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.domain.PipLayoutAction
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.widget.TitledImageView

/**
 * Identity and contents both use equals, so a changed action is treated as removed and inserted,
 * not updated in place.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PipLayoutAction>() {
    override fun areItemsTheSame(oldItem: PipLayoutAction, newItem: PipLayoutAction): Boolean =
        oldItem == newItem

    override fun areContentsTheSame(oldItem: PipLayoutAction, newItem: PipLayoutAction): Boolean =
        oldItem == newItem
}

class PipActionAdapter (
    val onActionClicked: (PipLayoutAction) -> Unit,
) : ListAdapter<PipLayoutAction, AbstractViewHolder<PipLayoutAction>>(DIFF_CALLBACK) {

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AbstractViewHolder<PipLayoutAction> {
        return ActionViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_pip_action, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AbstractViewHolder<PipLayoutAction>, position: Int) {
        holder.onBind(getItem(position))
    }

    /**
     * hashCode collisions between different actions would give duplicate stable ids.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).hashCode().toLong()
    }

    inner class ActionViewHolder(
        view: View,
    ) : AbstractViewHolder<PipLayoutAction>(view) {

        /**
         * The root of item_pip_action must be a TitledImageView, or creating a holder throws.
         */
        private val actionView: TitledImageView = view as TitledImageView

        init {
            // The bound action is kept in the view tag
            actionView.setOneFirePerIntervalClickListener(
                listener = { clickedView -> onActionClicked(clickedView.tag as PipLayoutAction) }
            )
        }

        override fun onBind(data: PipLayoutAction) {
            actionView.setImageResource(data.iconRes)
            actionView.setDescription(actionView.context.getString(data.stringRes))
            actionView.tag = data
        }
    }

}
