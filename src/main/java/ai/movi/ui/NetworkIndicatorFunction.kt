/*
 * Adapts MoviUICore to a four-argument function by forwarding to createNetworkIndicator and
 * returning its Long unchanged.
 */
package ai.movi.ui

internal class NetworkIndicatorFunction(private val core: MoviUICore) :
    (Float, Float, Any, Float) -> Long {

    override fun invoke(
        cellW: Float,
        cellH: Float,
        userData: Any,
        density: Float
    ): Long = core.createNetworkIndicator(cellW, cellH, userData, density)
}
