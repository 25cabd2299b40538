/*
 * Reads the exit shift animation dimension as whole pixels on each call and returns it as a Float.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import com.fenriro.sdk.cameraui.R

internal class YShiftAnimationSizeLambda(
    private val context: Context
) : () -> Float {
    override fun invoke(): Float {
        return context.resources.getDimensionPixelSize(R.dimen.exit_shift_animation).toFloat()
    }
}
