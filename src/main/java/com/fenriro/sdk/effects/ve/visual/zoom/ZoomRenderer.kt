package com.fenriro.sdk.effects.ve.visual.zoom

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Pulses a zoom into the centre of the frame.
 */
internal class ZoomRenderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    float z = 1.0 + 0.2 * (0.5 + 0.5 * sin(iTime * 3.0));\n" +
        "    frag_color = texture(iChannel0, (uv - 0.5) / z + 0.5);\n" +
        "}\n",
    drawSize
)
