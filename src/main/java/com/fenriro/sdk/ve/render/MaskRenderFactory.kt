/*
 * Builds MaskOnVideoRenderer instances from an effect player sized to the requested frame.
 */
package com.fenriro.sdk.ve.render

import android.util.Size

import com.fenriro.sdk.core.AREffectPlayerProvider
import com.fenriro.sdk.core.params.ConsistencyMode

class MaskRenderFactory(private val effectPlayerProvider: AREffectPlayerProvider) :
    IMaskRendererFactory {

    override fun createMaskRenderer(
        w: Int, h: Int, consistencyMode: ConsistencyMode
    ): MaskOnVideoRenderer =
        MaskOnVideoRenderer(
            effectPlayerProvider.provideVideoEffectPlayer(Size(w, h)),
            minOf(w, h),
            consistencyMode
        )

    override fun supportsMaskRendering(): Boolean = effectPlayerProvider.canApplyEffects()
}
