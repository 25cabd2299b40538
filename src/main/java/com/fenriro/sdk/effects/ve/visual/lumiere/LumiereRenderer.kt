package com.fenriro.sdk.effects.ve.visual.lumiere

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Adds a warm light leak that drifts across the frame.
 */
internal class LumiereRenderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    vec4 c = texture(iChannel0, uv);\n" +
        "    float leak = smoothstep(0.6, 0.0, distance(uv, vec2(0.5 + 0.4 * sin(iTime), 0.3)));\n" +
        "    frag_color = vec4(c.rgb + leak * vec3(0.5, 0.3, 0.1), c.a);\n" +
        "}\n",
    drawSize
)
