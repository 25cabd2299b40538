package com.fenriro.sdk.veui.ui

import android.content.res.AssetManager
import android.graphics.Typeface
import android.util.Log
import android.view.Gravity
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoColor
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface

/** The fonts the text editor offers. */
interface TextOnVideoTypefaceProvider {
    val textOnVideoTypefaceResources: List<TextOnVideoTypeface>
}

/**
 * The fonts (.ttf, .otf) in an assets folder, named by their file names.
 */
class AssetsTextOnVideoTypefaceProvider(
    private val assets: AssetManager,
    private val typefaceDir: String
) : TextOnVideoTypefaceProvider {
    override val textOnVideoTypefaceResources: List<TextOnVideoTypeface> by lazy {
        val files = runCatching { assets.list(typefaceDir) }.getOrNull().orEmpty()
        files.filter { it.endsWith(".ttf", true) || it.endsWith(".otf", true) }.sorted().mapNotNull { file ->
            runCatching {
                TextOnVideoTypeface(file.substringBeforeLast('.'), Typeface.createFromAsset(assets, "$typefaceDir/$file"))
            }.onFailure { Log.w("TypefaceProvider", "Cannot load font $file", it) }.getOrNull()
        }.ifEmpty { listOf(TextOnVideoTypeface("Default", Typeface.DEFAULT)) }
    }
}

/** The text colours and the colour that goes with each (background for a text colour and the reverse). */
class TextOnVideoColorProvider {
    val textColorResourcesList: List<Int> = TextOnVideoColor.availableColors.map { it.colorRes }

    val defaultForegroundColorResource: Int = TextOnVideoColor.DEFAULT_FOREGROUND.colorRes

    /** The colour paired with [colorRes]: a background for a text colour when [isForForeground], else a text colour. */
    fun findColorResource(colorRes: Int, isForForeground: Boolean): Int =
        TextOnVideoColor.findByColor(colorRes, TextOnVideoColor.DEFAULT_FOREGROUND)
            .getPairColor(isForForeground).colorRes
}

/** Text alignment of the text editor: centre, start, end (in this order of [index]). */
enum class TextOnVideoAlignment(val index: Int, val value: Int, val constraintBias: Float) {
    CENTER(0, Gravity.CENTER, 0.5f),
    START(1, Gravity.START or Gravity.CENTER_VERTICAL, 0f),
    END(2, Gravity.END or Gravity.CENTER_VERTICAL, 1f);

    fun next(): TextOnVideoAlignment = values()[(ordinal + 1) % values().size]

    companion object {
        val DEFAULT = CENTER
        fun findByIndex(index: Int): TextOnVideoAlignment = values().firstOrNull { it.index == index } ?: DEFAULT
    }
}
