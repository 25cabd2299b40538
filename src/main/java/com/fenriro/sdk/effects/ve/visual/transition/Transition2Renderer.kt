package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Wipes the frame in from the left.
 */
internal class Transition2Renderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    vec4 c = texture(iChannel0, uv);\n" +
        "    frag_color = uv.x < iTime ? c : vec4(0.0, 0.0, 0.0, c.a);\n" +
        "}\n",
    drawSize
)
