/*
 * Adapts MoviUICore.createTimeline to a four-argument function type, passing every argument
 * unchanged.
 */
package ai.movi.ui

internal class TimelineCreateFunction(private val core: MoviUICore) : (Float, Float, Any, Float) -> Long {
    override fun invoke(p1: Float, p2: Float, p3: Any, p4: Float): Long = core.createTimeline(p1, p2, p3, p4)
}
