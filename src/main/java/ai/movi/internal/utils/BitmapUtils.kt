/*
 * Estimates a bitmap's memory as width × height × bytes per pixel; 100×50 in RGB_565 gives 10,000.
 */
package ai.movi.internal.utils

import android.graphics.Bitmap

internal object BitmapUtils {
    fun getByteCount(width: Int, height: Int, config: Bitmap.Config): Int {
        return width * height * getBytesPerPixel(config)
    }

    private fun getBytesPerPixel(config: Bitmap.Config): Int {
        // Unlisted configs, such as ARGB_8888, count as 4 bytes.
        return when (config) {
            Bitmap.Config.ALPHA_8 -> 1
            Bitmap.Config.RGB_565, Bitmap.Config.ARGB_4444 -> 2
            Bitmap.Config.RGBA_F16 -> 8
            else -> 4
        }
    }
}
