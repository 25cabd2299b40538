package com.fenriro.sdk.ve.effects.zoom

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Zooms into the centre of the frame (or out of it) over the effect's duration.
 */
internal class ZoomInOutRenderer(zoomIn: Boolean, durationSec: Int, drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    float p = clamp(iTime / " + durationSec.coerceAtLeast(1) + ".0, 0.0, 1.0);\n" +
        "    float z = 1.0 + 0.5 * " + (if (zoomIn) "p" else "(1.0 - p)") + ";\n" +
        "    frag_color = texture(iChannel0, (uv - 0.5) / z + 0.5);\n" +
        "}\n",
    drawSize
)
