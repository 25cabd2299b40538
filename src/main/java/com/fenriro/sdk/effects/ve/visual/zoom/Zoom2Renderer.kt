package com.fenriro.sdk.effects.ve.visual.zoom

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Zooms steadily into the centre of the frame and jumps back.
 */
internal class Zoom2Renderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    float z = 1.0 + 0.5 * fract(iTime * 0.5);\n" +
        "    frag_color = texture(iChannel0, (uv - 0.5) / z + 0.5);\n" +
        "}\n",
    drawSize
)
