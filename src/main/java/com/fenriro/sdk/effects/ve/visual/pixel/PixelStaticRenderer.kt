package com.fenriro.sdk.effects.ve.visual.pixel

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Pixelates the frame with fixed blocks.
 */
internal class PixelStaticRenderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    vec2 cell = floor(uv * iResolution / 16.0) * 16.0 / iResolution;\n" +
        "    frag_color = texture(iChannel0, cell);\n" +
        "}\n",
    drawSize
)
