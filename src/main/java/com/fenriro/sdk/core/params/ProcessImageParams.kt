package com.fenriro.sdk.core.params

/**
 * Photo processing options: acne removal over the whole face, or only in the user's areas.
 */
data class ProcessImageParams(
    val acneProcessing: Boolean,
    val acneUserAreas: List<Area>?
) {
    data class Area(val x: Int, val y: Int, val w: Int, val h: Int)
}
