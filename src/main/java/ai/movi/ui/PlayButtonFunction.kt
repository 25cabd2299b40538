/*
 * Adapts MoviUICore to a four-argument function by forwarding to createPlayButton and returning
 * its Long unchanged.
 */
package ai.movi.ui

internal class PlayButtonFunction(private val core: MoviUICore) :
    (Float, Float, Any, Float) -> Long {

    override fun invoke(
        cellW: Float,
        cellH: Float,
        userData: Any,
        density: Float
    ): Long = core.createPlayButton(cellW, cellH, userData, density)
}
