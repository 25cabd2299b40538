/*
 * Builds the list of selectable text typefaces by reading the platform Typeface class's private
 * static system font map through reflection. The list is computed once, when the instance is
 * created.
 */
package com.fenriro.sdk.veui.domain.textonvideo

import android.graphics.Typeface
import android.util.Log

import com.fenriro.sdk.veui.ui.TextOnVideoTypefaceProvider

import kotlin.collections.emptyList

class SystemTextOnVideoTypefaceProvider : TextOnVideoTypefaceProvider {
    override val textOnVideoTypefaceResources =
        try {
            val defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            // Reflection on a private field can fail on some platform builds; the catch below
            // turns any such failure into an empty list.
            val field =
                defaultTypeface.javaClass.getDeclaredField("sSystemFontMap")
                    .apply {
                        isAccessible = true
                    }

            // The field is static, so the instance passed here does not affect the value that is
            // read.
            val sSytstemFontMap = field.get(defaultTypeface) as Map<*, *>
            // Entries whose key is not a String or whose value is not a Typeface are dropped
            // instead of failing the whole list.
            sSytstemFontMap.entries.mapNotNull { entry ->
                val familyName = entry.key as? String ?: return@mapNotNull null
                val typeface = entry.value as? Typeface ?: return@mapNotNull null
                TextOnVideoTypeface(familyName = familyName, typeface = typeface)
            }
        } catch (ex: Exception) {
            Log.e("TypefaceProvider", "Error while loading system fonts", ex)
            emptyList()
        }
}
