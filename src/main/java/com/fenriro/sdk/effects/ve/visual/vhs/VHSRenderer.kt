package com.fenriro.sdk.effects.ve.visual.vhs

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Gives the frame a tape look: wobbling lines, colour bleed and noise.
 */
internal class VHSRenderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    float wobble = sin(uv.y * 200.0 + iTime * 10.0) * 0.002;\n" +
        "    vec4 c = texture(iChannel0, uv + vec2(wobble, 0.0));\n" +
        "    float n = fract(sin(dot(uv + iTime, vec2(12.9898, 78.233))) * 43758.5453) * 0.08;\n" +
        "    frag_color = vec4(texture(iChannel0, uv + vec2(0.004, 0.0)).r + n, c.g + n, c.b + n, c.a);\n" +
        "}\n",
    drawSize
)
