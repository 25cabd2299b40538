package com.fenriro.sdk.effects.ve.visual.pixel

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Pixelates the frame with blocks that grow and shrink.
 */
internal class PixelDynamicRenderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    float size = 8.0 + 24.0 * (0.5 + 0.5 * sin(iTime * 2.0));\n" +
        "    vec2 cell = floor(uv * iResolution / size) * size / iResolution;\n" +
        "    frag_color = texture(iChannel0, cell);\n" +
        "}\n",
    drawSize
)
