/*
 * Derives an opaque RGB color from any object's hash code, so equal hash codes always map to the
 * same color.
 */
package com.fenriro.sdk.veui.domain

import android.graphics.Color
import android.util.Log

internal class StringColorGenerator : ColorGenerator {

    override fun generateColor(randomizer: Any): Int = try {
        // For example, hash 0x12ABCDEF keeps its low 24 bits and becomes #ABCDEF.
        val rgb = randomizer.hashCode() and 0x00FFFFFF
        val hex = String.format("#%06X", rgb)
        Color.parseColor(hex)
    } catch (iae: IllegalArgumentException) {
        Log.w("StringColorGenerator", iae)
        Color.WHITE
    }
}
