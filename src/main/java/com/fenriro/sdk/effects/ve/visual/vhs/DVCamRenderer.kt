package com.fenriro.sdk.effects.ve.visual.vhs

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Gives the frame a home camcorder look: soft, grainy and slightly desaturated.
 */
internal class DVCamRenderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    vec4 c = texture(iChannel0, uv);\n" +
        "    float g = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n" +
        "    float n = fract(sin(dot(uv * iResolution + iTime, vec2(12.9898, 78.233))) * 43758.5453) * 0.06;\n" +
        "    frag_color = vec4(mix(vec3(g), c.rgb, 0.7) + n, c.a);\n" +
        "}\n",
    drawSize
)
