package com.fenriro.sdk.effects.ve.visual.tvfoam

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Covers the frame with moving TV static.
 */
internal class TVFoamRenderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    vec4 c = texture(iChannel0, uv);\n" +
        "    float n = fract(sin(dot(uv * iResolution + iTime * 100.0, vec2(12.9898, 78.233))) * 43758.5453);\n" +
        "    frag_color = vec4(mix(c.rgb, vec3(n), 0.35), c.a);\n" +
        "}\n",
    drawSize
)
