package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Fades the frame in from black.
 */
internal class Transition1Renderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    vec4 c = texture(iChannel0, uv);\n" +
        "    frag_color = vec4(c.rgb * clamp(iTime, 0.0, 1.0), c.a);\n" +
        "}\n",
    drawSize
)
