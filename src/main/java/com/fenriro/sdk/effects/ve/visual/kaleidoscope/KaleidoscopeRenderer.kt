package com.fenriro.sdk.effects.ve.visual.kaleidoscope

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.TimeShaderRenderer

/**
 * Mirrors the frame into six turning segments.
 */
internal class KaleidoscopeRenderer(drawSize: Size) : TimeShaderRenderer(
    FRAGMENT_HEADER +
        "void main() {\n" +
        "    vec2 p = uv - 0.5;\n" +
        "    float a = atan(p.y, p.x) + iTime * 0.3;\n" +
        "    float seg = 6.2831 / 6.0;\n" +
        "    a = abs(mod(a, seg) - seg * 0.5);\n" +
        "    vec2 q = vec2(cos(a), sin(a)) * length(p) + 0.5;\n" +
        "    frag_color = texture(iChannel0, clamp(q, 0.0, 1.0));\n" +
        "}\n",
    drawSize
)
