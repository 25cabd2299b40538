package com.fenriro.sdk.core.effects

import android.util.Size

/**
 * A visual effect drawn at the size of the frame it is given.
 */
abstract class AdaptiveVisualEffectRenderer(
    vertexShader: String,
    fragmentShader: String,
    drawSize: Size
) : BaseRenderer(vertexShader, fragmentShader, drawSize)
