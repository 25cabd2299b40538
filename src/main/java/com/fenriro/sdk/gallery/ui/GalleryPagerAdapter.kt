/*
 * Feeds ViewPager2 one GalleryFragment per entry of mediaTypes, in list order. Each fragment gets
 * GalleryArgs built from the shared mode, the item cap for its type and the matching
 * GalleryMediaType, with multi-choice left at its default of true.
 */
package com.fenriro.sdk.gallery.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.media.MediaType

class GalleryPagerAdapter(
    private val mode: OpenGalleryMode,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val maxVideoItems: Int,
    private val maxImageItems: Int,
    val mediaTypes: List<MediaType>,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * The page count follows mediaTypes, so an empty list shows no pages and a repeated type shows
     * that page twice.
     */
    override fun getItemCount(): Int = mediaTypes.size

    override fun createFragment(position: Int): Fragment {
        // This when has no else branch, so a new MediaType case will not compile until it gets a
        // branch here.
        return when (mediaTypes[position]) {
            MediaType.Video ->
                GalleryFragment.newInstance(
                    GalleryArgs(
                        mode,
                        maxVideoItems,
                        galleryMediaType = GalleryMediaType.VIDEO
                    )
                )

            MediaType.Image ->
                GalleryFragment.newInstance(
                    GalleryArgs(
                        mode,
                        maxImageItems,
                        galleryMediaType = GalleryMediaType.IMAGE
                    )
                )
        }
    }
}
