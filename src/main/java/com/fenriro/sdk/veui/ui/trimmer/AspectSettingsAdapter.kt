/*
 * Shows aspect settings as rows with an icon, an optional description and a border on the checked
 * entry, and passes taps to onSettingsClicked. DIFF_CALLBACK compares the lists submitted to the
 * ListAdapter. Each bind stores the settings in the row's tag, and a click listener set once per
 * holder reads that tag, so a recycled row reports the settings it currently shows.
 */
package com.fenriro.sdk.veui.ui.trimmer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.R

internal class AspectSettingsAdapter(
    private val onSettingsClicked: (AspectSettings) -> Unit
) : ListAdapter<CheckableData<AspectSettings>, AbstractViewHolder<CheckableData<AspectSettings>>>(
    DIFF_CALLBACK
) {

    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // The id hashes the whole item, data and checked flag together, so the same settings get a
        // different id once their checked state changes.
        return getItem(position).hashCode().toLong()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AbstractViewHolder<CheckableData<AspectSettings>> {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_aspect_settings, parent, false)
        return AspectViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: AbstractViewHolder<CheckableData<AspectSettings>>,
        position: Int
    ) {
        holder.onBind(getItem(position))
    }

    private inner class AspectViewHolder(view: View) :
        AbstractViewHolder<CheckableData<AspectSettings>>(view) {

        /**
         * The listener is set once per holder. If the tag is not yet an AspectSettings, as in a
         * tap before the first bind, the safe cast gives null and the tap is dropped.
         */
        init {
            // The clicked settings are taken from the tag set in onBind
            containerView.findViewById<View>(R.id.aspectSettingsParent)
                .setOneFirePerIntervalClickListener(
                    listener = { clickedView ->
                        (clickedView.tag as? AspectSettings)?.let(onSettingsClicked)
                    }
                )
        }

        override fun onBind(data: CheckableData<AspectSettings>) {
            val settings = data.data
            containerView.findViewById<BorderedImageView>(R.id.aspectSettingsImage)
                .drawBorder = data.checked
            containerView.findViewById<BorderedImageView>(R.id.aspectSettingsImage)
                .setImageResource(settings.iconRes)
            // A textRes of 0 means there is no description, so the view is hidden and setText is
            // skipped.
            containerView.findViewById<View>(R.id.aspectSettingsDescription).isVisible =
                settings.textRes != 0
            if (settings.textRes != 0) {
                containerView.findViewById<TextView>(R.id.aspectSettingsDescription)
                    .setText(settings.textRes)
            }
            containerView.findViewById<LinearLayout>(R.id.aspectSettingsParent).tag = settings
        }
    }

    private companion object {
        val DIFF_CALLBACK = object : androidx.recyclerview.widget.DiffUtil.ItemCallback<CheckableData<AspectSettings>>() {
            // Rows match by settings alone, while contents also compare the checked flag, so
            // toggling the check rebinds the same row instead of replacing it.
            override fun areItemsTheSame(oldItem: CheckableData<AspectSettings>, newItem: CheckableData<AspectSettings>) =
                oldItem.data == newItem.data

            override fun areContentsTheSame(oldItem: CheckableData<AspectSettings>, newItem: CheckableData<AspectSettings>) =
                oldItem == newItem
        }
    }
}
