package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Opens the frame from the centre in a growing circle.
 */
internal class Transition3Renderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    vec4 c = texture(iChannel0, uv);\n" +
        "    frag_color = distance(uv, vec2(0.5)) < iTime * 0.8 ? c : vec4(0.0, 0.0, 0.0, c.a);\n" +
        "}\n",
    drawSize
)
