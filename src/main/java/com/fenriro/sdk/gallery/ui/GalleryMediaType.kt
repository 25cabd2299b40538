/*
 * Links each gallery page kind to the media types it lists and to a plural resource used for its
 * selection-count label.
 */
package com.fenriro.sdk.gallery.ui

import android.content.Context
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.gallery.R

enum class GalleryMediaType(
    val mediaTypes: ArrayList<MediaType>,
    private val selectionPluralRes: Int,
) {
    VIDEO(
        arrayListOf(MediaType.Video),
        R.plurals.gallery_selection_count_description_video
    ),
    IMAGE(
        arrayListOf(MediaType.Image),
        R.plurals.gallery_selection_count_description_image
    ),
    MIX(
        arrayListOf(MediaType.Image, MediaType.Video),
        R.plurals.gallery_selection_count_description_mix
    ),
    EMPTY(
        arrayListOf(),
        0
    );

    fun buildSelectionText(context: Context, selectionSize: Int): String {
        // EMPTY's resource id is 0, so it always gives an empty string.
        return if (selectionPluralRes == 0) {
            ""
        } else {
            // The plural form is chosen by selectionSize and then formatted with the same number.
            // For example, 3 picks the form for 3 and fills in 3.
            val totalFilesCountText = context.resources
                .getQuantityText(selectionPluralRes, selectionSize)

            String.format(totalFilesCountText.toString(), selectionSize)
        }
    }
}
