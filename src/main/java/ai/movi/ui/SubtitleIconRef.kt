/*
 * Adapts MoviUICore.createSubtitleIcon to the four-argument function type that components use for
 * native creation.
 */
package ai.movi.ui

internal class SubtitleIconRef(private val core: MoviUICore) : Function4<Float, Float, Any, Float, Long> {
    override fun invoke(p1: Float, p2: Float, p3: Any, p4: Float): Long {
        return core.createSubtitleIcon(p1, p2, p3, p4)
    }
}
