package com.fenriro.sdk.ve.effects.shift

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Slides the frame out sideways (to the left or the right) over the effect's duration.
 */
internal class ShiftRenderer(toLeft: Boolean, durationSec: Int, drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    float p = clamp(iTime / " + durationSec.coerceAtLeast(1) + ".0, 0.0, 1.0);\n" +
        "    vec2 q = uv + vec2(" + (if (toLeft) "p" else "-p") + ", 0.0);\n" +
        "    frag_color = (q.x < 0.0 || q.x > 1.0) ? vec4(0.0, 0.0, 0.0, 1.0) : texture(iChannel0, q);\n" +
        "}\n",
    drawSize
)
