/*
 * Lists PiP layout settings, each wrapped with a checked flag, and passes the unwrapped setting to
 * onLayoutClicked when a row is tapped. Diffing and stable ids both rely on the wrapper's equals
 * and hashCode. A change to the checked flag therefore reaches the row only to the extent that
 * those methods take the flag into account. Holders attach one click listener at creation time and
 * read the current setting from a view tag that onBind refreshes.
 */
package com.fenriro.sdk.cameraui.ui.pip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.domain.PipLayoutSettings
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.widget.BorderedImageView

/**
 * Identity and contents are both full equality, so any difference counts as a different item
 * rather than a content change.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CheckableData<PipLayoutSettings>>() {
    override fun areItemsTheSame(
        oldItem: CheckableData<PipLayoutSettings>,
        newItem: CheckableData<PipLayoutSettings>
    ): Boolean = oldItem == newItem

    override fun areContentsTheSame(
        oldItem: CheckableData<PipLayoutSettings>,
        newItem: CheckableData<PipLayoutSettings>
    ): Boolean = oldItem == newItem
}

class PipLayoutAdapter (
    val onLayoutClicked: (PipLayoutSettings) -> Unit,
) : ListAdapter<CheckableData<PipLayoutSettings>, AbstractViewHolder<CheckableData<PipLayoutSettings>>>(
    DIFF_CALLBACK
) {

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AbstractViewHolder<CheckableData<PipLayoutSettings>> {
        return ActionViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_pip_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AbstractViewHolder<CheckableData<PipLayoutSettings>>, position: Int) {
        holder.onBind(getItem(position))
    }

    override fun getItemId(position: Int): Long {
        // The id is the wrapper's hashCode, so it is the same for equal wrappers and different
        // items could still collide.
        return getItem(position).hashCode().toLong()
    }

    inner class ActionViewHolder(
        view: View
    ) : AbstractViewHolder<CheckableData<PipLayoutSettings>>(view) {

        /**
         * The listener sits on pipLayoutSettingParent, the same view that onBind tags. The cast
         * therefore yields the setting currently bound to the row.
         */
        init {
            // The bound settings are kept in the view tag
            containerView.findViewById<LinearLayout>(R.id.pipLayoutSettingParent)
                .setOneFirePerIntervalClickListener(
                    listener = { clickedView -> onLayoutClicked(clickedView.tag as PipLayoutSettings) }
                )
        }

        /**
         * Each view is looked up by id on every bind. Only a checked entry draws the border, and
         * an unchecked one clears any border left by a recycled row.
         */
        override fun onBind(data: CheckableData<PipLayoutSettings>) {
            val setting = data.data
            containerView.findViewById<BorderedImageView>(R.id.pipLayoutSettingImage)
                .drawBorder = data.checked
            containerView.findViewById<BorderedImageView>(R.id.pipLayoutSettingImage)
                .setImageResource(setting.iconRes)
            containerView.findViewById<TextView>(R.id.pipLayoutSettingDescription)
                .setText(setting.stringRes)
            containerView.findViewById<LinearLayout>(R.id.pipLayoutSettingParent).tag = setting
        }
    }
}
