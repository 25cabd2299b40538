package com.fenriro.sdk.effects.ve.visual.heatmap

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Maps the brightness to a cold-to-hot colour scale.
 */
internal class HeatMapRenderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    vec4 c = texture(iChannel0, uv);\n" +
        "    float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n" +
        "    vec3 heat = clamp(vec3(l * 3.0 - 1.5, 1.5 - abs(l * 3.0 - 1.5), 1.5 - l * 3.0), 0.0, 1.0);\n" +
        "    frag_color = vec4(heat, c.a);\n" +
        "}\n",
    drawSize
)
