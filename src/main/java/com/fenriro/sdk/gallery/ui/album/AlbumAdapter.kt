/*
 * Shows albums in a RecyclerView, one row per album with its title, item count and thumbnail.
 * ListAdapter compares each submitted list against the current one using DIFF_CALLBACK and updates
 * only the rows that changed. Each view holder binds one album, and tapping the row passes that
 * album to onAlbumClickedCallback.
 */
package com.fenriro.sdk.gallery.ui.album

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.gallery.R
import com.fenriro.sdk.gallery.data.Album
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_album.view.*

internal class AlbumAdapter(
    private val imageLoader: ImageLoader,
    private val onAlbumClickedCallback: (Album) -> Unit
) : ListAdapter<Album, AlbumAdapter.AlbumViewHolder>(
    DIFF_CALLBACK
) {

    init {
        // With stable ids off, rows are matched by position and by the results of the diff.
        setHasStableIds(false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = parent.context.layoutInflater.inflate(R.layout.item_album, parent, false)
        return AlbumViewHolder(view)
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        // A null item leaves the holder showing whatever it was last bound to.
        getItem(position)?.let { holder.bind(it) }
    }

    inner class AlbumViewHolder(val view: View) :
        RecyclerView.ViewHolder(view), LayoutContainer {

        /**
         * The synthetic view lookups in bind resolve against this row view.
         */
        override val containerView: View
            get() = itemView

        private fun getFormattedItemsCount(album: Album): String {
            // Plain decimal text with no localization, so 42 becomes "42".
            return album.itemsCount.toString()
        }

        fun bind(album: Album) {
            val title = album.title.ifEmpty {
                containerView.context.getString(R.string.gallery_album_untitled)
            }

            containerView.albumItemTitleView.text = title
            containerView.albumItemImagesCountView.text = getFormattedItemsCount(album)
            // The listener is replaced on every bind, so a recycled row reports the album it now
            // shows.
            containerView.setOnClickListener {
                onAlbumClickedCallback(album)
            }

            // The error placeholder shows when the thumbnail fails to load.
            imageLoader.loadImage(
                view = containerView.albumItemThumbnailView,
                uri = album.thumbnailSourceUri,
                errorPlaceholderRes = R.drawable.bg_image_placeholder_error
            )
        }
    }
}

/** Albums are the same when their title is; their content when all fields are. */
private val DIFF_CALLBACK = object : androidx.recyclerview.widget.DiffUtil.ItemCallback<Album>() {
    // Distinct albums that share a title count as the same item, so a swap between them appears as
    // a content change.
    override fun areItemsTheSame(oldItem: Album, newItem: Album) = oldItem.title == newItem.title
    override fun areContentsTheSame(oldItem: Album, newItem: Album) = oldItem == newItem
}
