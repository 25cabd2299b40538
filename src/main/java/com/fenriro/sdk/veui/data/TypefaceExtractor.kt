/*
 * Loads text-on-video typefaces from an array resource whose entries are themselves arrays, each
 * holding a font name at index 0 and a font resource at index 1. extract walks the outer array and
 * passes each entry id to getTypefaceResourceOrNull. Entries that fail to load are dropped from
 * the list. A missing resource is logged and turned into an empty list or null rather than thrown.
 */
package com.fenriro.sdk.veui.data

import android.content.Context
import android.content.res.Resources
import android.util.Log
import androidx.annotation.ArrayRes
import androidx.core.content.res.ResourcesCompat
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface

object TypefaceExtractor {

    private const val TAG = "TypefaceExtractor"

    /**
     * If the outer array id cannot be resolved, the caller gets an empty list instead of an
     * exception.
     */
    fun extract(context: Context, @ArrayRes resourcesId: Int): List<TextOnVideoTypeface> = try {
        val typedArray = context.resources.obtainTypedArray(resourcesId)
        (0 until typedArray.length()).map { typedArray.getResourceId(it, 0) }
            .mapNotNull { getTypefaceResourceOrNull(context, it) }
            .also { typedArray.recycle() }
    } catch (ignored: Resources.NotFoundException) {
        Log.w(TAG, "font resources array id not found")
        emptyList()
    }

    private fun getTypefaceResourceOrNull(context: Context, @ArrayRes typefaceResId: Int): TextOnVideoTypeface? =
        try {
            val typedArray = context.resources.obtainTypedArray(typefaceResId)
            try {
                val fontName = typedArray.getString(0)
                // The font is loaded only when a name string exists. The entry is kept only if
                // both the name and the typeface are present.
                val typeFace = fontName?.let { ResourcesCompat.getFont(context, typedArray.getResourceId(1, 0)) }
                if (fontName != null && typeFace != null) TextOnVideoTypeface(fontName, typeFace) else null
            } finally {
                // The finally block recycles the inner array even when getFont throws. This
                // cleanup runs before the outer catch logs the error and returns null.
                typedArray.recycle()
            }
        } catch (ignored: Resources.NotFoundException) {
            Log.w(TAG, "Font name or typeface resource id not found")
            null
        }
}
