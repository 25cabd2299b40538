package com.fenriro.sdk.effects.ve.visual.acid

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Cycles the frame's hues over time.
 */
internal class AcidRenderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    vec4 c = texture(iChannel0, uv);\n" +
        "    vec3 s = sin(c.rgb * 6.2831 + iTime * vec3(3.0, 4.0, 5.0)) * 0.5 + 0.5;\n" +
        "    frag_color = vec4(mix(c.rgb, s, 0.6), c.a);\n" +
        "}\n",
    drawSize
)
