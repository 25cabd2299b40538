/*
 * Adapts MoviUICore to a four-argument function by forwarding to createPlaybackIndicators and
 * returning its Long unchanged.
 */
package ai.movi.ui

internal class PlaybackIndicatorsFunction(private val core: MoviUICore) :
    (Float, Float, Any, Float) -> Long {

    override fun invoke(
        cellW: Float,
        cellH: Float,
        userData: Any,
        density: Float
    ): Long = core.createPlaybackIndicators(cellW, cellH, userData, density)
}
