/*
 * Sets a Paint's text size and typeface from values read through native calls for a header handle.
 * setFont multiplies the native size by the native scale and converts the result from sp to
 * pixels. It then looks up a cache keyed by the raw font-name string and the style flags. On a
 * miss it tries each comma-separated family in order, using tryCreateFont to reject system
 * fallbacks, and caches whatever typeface it settles on.
 */
package ai.movi.jni

import ai.movi.internal.utils.DisplayUtils
import ai.movi.ui.drawing.Header
import ai.movi.ui.drawing.Shadow
import android.graphics.Paint
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.util.TypedValue

/**
 * A bridge between native text data and Android text drawing.
 *
 * It reads font name, size, scale and style flags for a header handle and applies
 * the matching text size and typeface to a Paint, caching resolved typefaces.
 */
internal object WordCore {
    @JvmStatic
    private external fun getFontName(handle: Long): String

    @JvmStatic
    private external fun getFontScale(handle: Long): Float

    @JvmStatic
    private external fun getFontSize(handle: Long): Float

    @JvmStatic
    private external fun coreGetText(handle: Long): String

    @JvmStatic
    private external fun coreGetShadows(handle: Long): Array<Shadow>

    @JvmStatic
    private external fun coreSetBaseLineOffset(handle: Long, baseLineOffset: Float)

    /**
     * The key uses the untrimmed name list and the full flag value, so the same list with
     * different flag bits gets separate entries.
     */
    private val typefaceCache = HashMap<Pair<String, Int>, Typeface>()

    private val regularTypeface: Typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    private val boldTypeface: Typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    private val italicTypeface: Typeface = Typeface.defaultFromStyle(Typeface.ITALIC)
    private val boldItalicTypeface: Typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)

    internal fun getText(handle: Long): String {
        return coreGetText(handle)
    }

    internal fun getShadows(handle: Long): Array<Shadow> {
        return coreGetShadows(handle)
    }

    internal fun setBaseLineOffset(handle: Long, baseLineOffset: Float) =
        coreSetBaseLineOffset(handle, baseLineOffset)

    // Returns null when the system fell back to the default typeface for the style.
    private fun tryCreateFont(fontName: String, style: Int): Typeface? {
        val created = Typeface.create(fontName, style)
        val defaultForStyle = when (style) {
            Typeface.ITALIC -> italicTypeface
            Typeface.BOLD -> boldTypeface
            Typeface.BOLD_ITALIC -> boldItalicTypeface
            else -> regularTypeface
        }

        // Typeface.create hands back the style's default when the family is unknown, so a match
        // with the defaults built at load means nothing was found.
        return if (created == defaultForStyle) null else created
    }

    internal fun setFont(headerHandle: Long, paint: Paint) {
        val fontPixelSize = run {
            val sizeScale = getFontSize(headerHandle) * getFontScale(headerHandle)
            // For example, a size of 12 and a scale of 1.5 give 18, while a product of zero or
            // less, such as a scale of 0, falls back to 14.
            if (sizeScale > 0) {
                sizeScale
            } else {
                14f
            }
        }

        val metrics: DisplayMetrics = DisplayUtils.displayMetrics
        // The sp unit scales by the display's scaled density, so 18 at scaledDensity 2 becomes 36
        // pixels.
        val resizedValue: Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontPixelSize, metrics)
        paint.textSize = resizedValue

        val fontName = getFontName(headerHandle)
        val style = Header.getFlags(headerHandle)

        val cachedTypeface = typefaceCache[Pair(fontName, style)]
        if (cachedTypeface != null) {
            paint.typeface = cachedTypeface
            return
        }

        // Only bits 0x20000 and 0x10000 choose bold and italic, but every flag bit still takes
        // part in the cache key.
        val fontBoldEnabled = (style and 0x20000) != 0
        val fontItalicEnabled = (style and 0x10000) != 0


        // For example, "Arial", 'Noto Sans' becomes Arial and Noto Sans once whitespace and both
        // quote kinds are stripped from each end.
        val typefaceOptions: List<String> = fontName.split(",").map { fontName ->
            val isTrimmableCharacter: (Char) -> Boolean = { it.isWhitespace() || it == '"' || it == '\'' }
            fontName.trim(isTrimmableCharacter)
        }

        typefaceOptions
            .forEach { trimmedFontName ->
                val created = tryCreateFont(trimmedFontName, when {
                    fontBoldEnabled && fontItalicEnabled -> Typeface.BOLD_ITALIC
                    fontBoldEnabled -> Typeface.BOLD
                    fontItalicEnabled -> Typeface.ITALIC
                    else -> Typeface.NORMAL
                })

                if (created != null) {
                    typefaceCache[Pair(fontName, style)] = created
                    paint.typeface = created
                    // Returning here means the first family that resolves wins, and later names
                    // are never tried.
                    return
                }
            }

        // Reached when no name resolves, including an empty name. The style's default is cached as
        // well, so later calls skip the trial creations.
        paint.typeface = when {
            fontBoldEnabled && fontItalicEnabled -> boldItalicTypeface
            fontBoldEnabled -> boldTypeface
            fontItalicEnabled -> italicTypeface
            else -> regularTypeface
        }
        typefaceCache[Pair(fontName, style)] = paint.typeface
    }
}
