package com.fenriro.sdk.ve.render

import com.fenriro.sdk.core.params.ConsistencyMode

/**
 * Makes the renderers that draw AR masks over video frames.
 */
interface IMaskRendererFactory {
    fun createMaskRenderer(w: Int, h: Int, consistencyMode: ConsistencyMode): IMaskRenderer

    fun supportsMaskRendering(): Boolean
}
