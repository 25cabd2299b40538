/*
 * Converts between dp and pixels using the system display density, read once when the object is
 * first used.
 */
package ai.movi.internal.utils

import android.content.res.Resources
import android.util.DisplayMetrics

@Suppress("MemberVisibilityCanBePrivate")
internal object DisplayUtils {
    val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics

    val densityDpi: Int get() = displayMetrics.densityDpi

    val density: Float get() = displayMetrics.density

    fun dpToPx(dp: Float): Int {
        // Rounds half away from zero: at density 2.0, 1.3 dp gives 3 px and -1.3 dp gives -3 px.
        return (if (dp >= 0) Math.floor((dp * density + 0.5f).toDouble()) else Math.ceil((dp * density - 0.5f).toDouble())).toInt()
    }

    fun pxToDp(px: Float): Float = px / density

    fun pxToDp(px: Int): Float = px / density
}
