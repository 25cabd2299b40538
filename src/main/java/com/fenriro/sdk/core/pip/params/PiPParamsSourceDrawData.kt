package com.fenriro.sdk.core.pip.params

import android.graphics.Rect
import android.graphics.drawable.shapes.Shape

/**
 * The rectangle a picture is drawn in, and the shape that masks it (null for the whole rectangle).
 */
data class PiPParamsSourceDrawData(
    val rect: Rect,
    val shape: Shape?
)
