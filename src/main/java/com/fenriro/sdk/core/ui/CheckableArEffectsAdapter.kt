/*
 * Shows CheckableArEffect items in a RecyclerView, inflating a caller-given layout for each row
 * and binding it to a CheckableArEffectView. Binding picks a preview thumbnail, loaded through the
 * optional imageLoader, and switches the download widgets on for effects whose uri is a network
 * URL. Clicks go to an ActionCallback: network effects ask for a download and local ones ask to be
 * selected. Lists are replaced through submitList, and DIFF_CALLBACK decides which rows rebind.
 */
package com.fenriro.sdk.core.ui

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.fenriro.sdk.core.ui.widget.CheckableArEffectView

import java.io.File

import kotlinx.android.extensions.LayoutContainer

class CheckableArEffectsAdapter(
    @LayoutRes private val effectLayoutId: Int
) : ListAdapter<CheckableArEffect, CheckableArEffectsAdapter.MaskEffectViewHolder>(DIFF_CALLBACK) {

    /**
     * This is read only when a view holder is created, so set it before the list is first shown,
     * because holders created earlier keep the old callback.
     */
    var actionCallback: ActionCallback? = null
    /**
     * When this is null, previews with a non-empty URI are not loaded.
     */
    var imageLoader: ImageLoader? = null

    init {
        setHasStableIds(true)
    }

    fun clear() {
        submitList(emptyList())
    }

    /**
     * Reads the type from the first item only, and returns null for an empty list.
     */
    fun getTypeId(): Int? {
        if (currentList.isEmpty()) return null

        return currentList[0].arEffect.typeId
    }

    /**
     * Returns the first checked item in list order, or null if none is checked.
     */
    fun getCheckedEffect(): CheckableArEffect? {
        for (each in currentList) {
            if (each.checked) return each
        }

        return null
    }

    /**
     * The id is the item's hashCode widened to Long, so it stays the same only while that hash
     * does.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).hashCode().toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaskEffectViewHolder {
        val view = parent.context.layoutInflater.inflate(
            effectLayoutId,
            parent,
            false
        )

        return MaskEffectViewHolder(view, actionCallback)
    }

    override fun onBindViewHolder(holder: MaskEffectViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class MaskEffectViewHolder(
        view: View,
        callback: ActionCallback?
    ) : RecyclerView.ViewHolder(view),
        LayoutContainer {

        private val effectView = view as CheckableArEffectView

        init {
            // The model is read from the tag that bind sets, so a click before any bind finds no
            // tag and does nothing.
            effectView.setOnClickListener {
                val model = (containerView.tag as? CheckableArEffect)
                if (model != null) {
                    // A network-URL effect is not selected on click; instead the click asks for a
                    // download and passes the current adapter position.
                    if (URLUtil.isNetworkUrl(model.arEffect.uri)) {
                        // start downloading
                        callback?.onStartDownloading(model, adapterPosition)

                    } else if (!model.checked || !model.uncheckable) {
                        // This is reached when the effect is unchecked, or when it is checked but
                        // not uncheckable, so clicking a checked effect that has uncheckable set
                        // does nothing.
                        callback?.onEffectSelected(model)
                    }
                }
            }
        }

        override val containerView: View
            get() = itemView

        fun bind(checkableArEffect: CheckableArEffect) {
            containerView.tag = checkableArEffect
            // A network-URL preview is parsed as it is; otherwise typeId 1000 parses the preview
            // string as a URI, 1001 treats it as a file path, and any other type or a null preview
            // gives Uri.EMPTY.
            val  targetUri = if (URLUtil.isNetworkUrl(checkableArEffect.arEffect.preview)) {
                checkableArEffect.arEffect.preview?.let { Uri.parse(it) } ?: Uri.EMPTY
            } else {
                checkableArEffect.arEffect.preview?.let { preview ->
                    when (checkableArEffect.arEffect.typeId) {
                        1000 -> Uri.parse(preview)
                        1001 -> Uri.fromFile(File(preview))
                        else -> null
                    }
                } ?: Uri.EMPTY
            }

            // Uri.EMPTY means there is no preview source, so a fixed drawable is shown without
            // using the image loader.
            if (targetUri == Uri.EMPTY) {
                containerView.findViewById<BorderedImageView>(R.id.effectImageView)!!.setImageResource(R.drawable.bg_effect_normal)
            } else {
                // else load by ImageLoader
                imageLoader?.loadThumbnail(
                        containerView.findViewById(R.id.effectImageView)!!,
                        targetUri,
                        R.drawable.bg_effect_placeholder,
                        R.drawable.bg_effect_error
                )
            }
            effectView.effect = checkableArEffect
            effectView.animateScale()
            // The download widgets apply only to network-URL effects: the animation plays and the
            // download button hides while isDownloading is true, and the reverse happens
            // otherwise.
            if (URLUtil.isNetworkUrl(checkableArEffect.arEffect.uri)) {
                effectView.findViewById<LottieAnimationView>(R.id.downloadingAnimationView)!!.visibility =
                    if (checkableArEffect.isDownloading) View.VISIBLE else View.GONE
                if (checkableArEffect.isDownloading) {
                    effectView.findViewById<LottieAnimationView>(R.id.downloadingAnimationView)!!
                        .playAnimation()
                    effectView.findViewById<ImageView>(R.id.effectDownloadBtn)!!.visibility =
                        View.GONE
                } else {
                    effectView.findViewById<LottieAnimationView>(R.id.downloadingAnimationView)!!
                        .cancelAnimation()
                    effectView.findViewById<ImageView>(R.id.effectDownloadBtn)!!.visibility =
                        View.VISIBLE
                }
            } else {
                // Local effects hide both widgets and stop any animation left over from a recycled
                // row.
                effectView.findViewById<ImageView>(R.id.effectDownloadBtn)!!.visibility = View.GONE
                effectView.findViewById<LottieAnimationView>(R.id.downloadingAnimationView)!!.visibility = View.GONE
                effectView.findViewById<LottieAnimationView>(R.id.downloadingAnimationView)!!
                    .cancelAnimation()
            }
        }

    }
    interface ActionCallback {
        fun onStartDownloading(checkableEffect: CheckableArEffect, position: Int)
        fun onCancelDownloading(checkableEffect: CheckableArEffect)
        fun onEffectSelected(checkableEffect: CheckableArEffect)
    }
}

private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CheckableArEffect>() {

    // Items match only by reference, so a new instance holding the same data counts as a different
    // item.
    override fun areItemsTheSame(oldItem: CheckableArEffect, newItem: CheckableArEffect): Boolean {
        return oldItem === newItem
    }

    override fun areContentsTheSame(
        oldItem: CheckableArEffect,
        newItem: CheckableArEffect
    ): Boolean {
        // Only isDownloading is compared, so differences in other fields between matched items do
        // not count as changed content.
        return oldItem.isDownloading == newItem.isDownloading
    }
}
