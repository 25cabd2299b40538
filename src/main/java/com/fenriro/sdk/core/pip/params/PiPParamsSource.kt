package com.fenriro.sdk.core.pip.params

import android.util.Size

/**
 * One picture of the composition: its source and where it is drawn, worked out from the draw size and the source's
 * image size.
 */
data class PiPParamsSource(
    val type: PiPParamsSourceType,
    val drawDataProducer: (drawSize: Size, imageSize: Size) -> PiPParamsSourceDrawData
)
