package com.fenriro.sdk.effects.ve.visual.rave

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Flashes the frame in changing colours to the beat.
 */
internal class RaveRenderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    vec4 c = texture(iChannel0, uv);\n" +
        "    float beat = step(0.5, fract(iTime * 2.0));\n" +
        "    vec3 tint = vec3(sin(iTime * 5.0), sin(iTime * 7.0 + 2.0), sin(iTime * 3.0 + 4.0)) * 0.5 + 0.5;\n" +
        "    frag_color = vec4(mix(c.rgb, c.rgb * tint * 1.5, beat), c.a);\n" +
        "}\n",
    drawSize
)
