/*
 * Builds sticker effect input from a view tagged with a GifDrawable and Sticker data. Width is the
 * default sticker size and height keeps the GIF's aspect ratio.
 */
package com.fenriro.sdk.veui.domain

import android.view.View
import com.fenriro.sdk.veui.R
import com.bumptech.glide.load.resource.gif.GifDrawable
import java.nio.ByteBuffer
import kotlin.math.roundToInt

data class StickerEffectCreationParams(
    val stickerBuffer: ByteBuffer,
    val width: Int,
    val height: Int,
    val hiResUrl: String,
    val title: String,
    val id: String
) {
    companion object {
        @JvmStatic
        fun create(view: View): StickerEffectCreationParams? {
            val context = view.context
            // With no context or resources the size falls back to 0, which gives a 0 by 0 sticker.
            val defaultSize = context?.resources?.getDimensionPixelSize(R.dimen.editor_sticker_default_size) ?: 0

            val drawable = view.getTag(R.id.tag_editor_sticker_resource) as? GifDrawable

            // The result is null when the resource tag holds no GifDrawable.
            return drawable?.let {
                // This returns null from create itself when the sticker data tag is missing, even
                // though a drawable was found.
                val sticker = view.getTag(R.id.tag_editor_sticker_data) as? Sticker ?: return null
                val width = defaultSize
                // keep the sticker's aspect ratio for the default width
                val height = (width / (drawable.intrinsicWidth.toDouble() / drawable.intrinsicHeight)).roundToInt()
                return StickerEffectCreationParams(
                    it.buffer,
                    width,
                    height,
                    sticker.actualUrl,
                    sticker.title,
                    sticker.id
                )
            }
        }
    }
}
