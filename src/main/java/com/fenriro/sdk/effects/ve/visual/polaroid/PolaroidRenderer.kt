package com.fenriro.sdk.effects.ve.visual.polaroid

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Gives the frame faded, warm instant-photo colours with a vignette.
 */
internal class PolaroidRenderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    vec4 c = texture(iChannel0, uv);\n" +
        "    vec3 warm = vec3(c.r * 1.1 + 0.05, c.g * 1.0 + 0.03, c.b * 0.85);\n" +
        "    float v = smoothstep(0.9, 0.3, distance(uv, vec2(0.5)));\n" +
        "    frag_color = vec4(mix(vec3(0.9), warm, 0.85) * v, c.a);\n" +
        "}\n",
    drawSize
)
