package com.fenriro.sdk.core.params

import android.graphics.Color
import org.json.JSONObject

/**
 * Convert ColorInt value to float array [0..1]
 *
 * NOTE: alpha is ignored
 */
val TextOnMaskInfo.rgbArray: FloatArray
    get() = floatArrayOf(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f)

/**
 * EffectPlayer message to change color and content of the text insertion over the mask.
 */
val TextOnMaskInfo.effectPlayerMessage: String
    get() = JSONObject().apply {
        // Channels are scaled to 0..1, e.g. color 0xFF8000 gives R 1.0, G 128/255 ≈ 0.502, B 0.0.
        val (red, green, blue) = rgbArray
        put("area", area)
        put("text", text)
        put("R", red)
        put("G", green)
        put("B", blue)
        // rgbArray drops the color's alpha, so the text is always sent fully opaque.
        put("A", 1.0)
    }.toString()
