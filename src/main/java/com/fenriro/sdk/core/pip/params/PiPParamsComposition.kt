/*
 * Describes a picture-in-picture layout as a list of per-source parameters.
 */
package com.fenriro.sdk.core.pip.params

import android.graphics.Rect

/**
 * @param params list of source parameters
 */
data class PiPParamsComposition(
        val params: List<PiPParamsSource>
) {

    companion object {

        /**
         * A single camera source whose rectangle fills the whole draw size.
         */
        @JvmField
        val DEFAULT_2 = PiPParamsComposition(
                listOf(
                        PiPParamsSource(PiPParamsSourceType.CAMERA) { drawSize, _ ->
                            PiPParamsSourceDrawData(
                                    Rect(0, 0, drawSize.width, drawSize.height),
                                    null)
                        }
                )
        )
    }
}
