package com.fenriro.sdk.effects.ve.visual.kaleidoscope

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Repeats the frame in a slowly turning grid of mirrored tiles, as a prism lens does.
 */
internal class DSLRKaleidoscopeRenderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    vec2 p = (uv - 0.5) * mat2(cos(iTime * 0.2), -sin(iTime * 0.2), sin(iTime * 0.2), cos(iTime * 0.2));\n" +
        "    vec2 q = abs(fract(p * 2.0 + 0.5) - 0.5) * 2.0;\n" +
        "    frag_color = texture(iChannel0, q);\n" +
        "}\n",
    drawSize
)
