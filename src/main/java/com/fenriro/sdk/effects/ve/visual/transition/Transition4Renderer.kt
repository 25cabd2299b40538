package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Brings the frame in with a white flash.
 */
internal class Transition4Renderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    vec4 c = texture(iChannel0, uv);\n" +
        "    frag_color = vec4(mix(vec3(1.0), c.rgb, clamp(iTime * 2.0, 0.0, 1.0)), c.a);\n" +
        "}\n",
    drawSize
)
