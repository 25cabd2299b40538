/*
 * Exposes core.createCrossButton as a four-argument function value; invoke hands its arguments in
 * order to create and returns its Long.
 */
package ai.movi.ui


internal class CrossButtonFunc(private val core: MoviUICore) :
    Function4<Float, Float, Any, Float, Long> {
    fun create(p0: Float, p1: Float, p2: Any, p3: Float): Long =
        core.createCrossButton(p0, p1, p2, p3)

    override fun invoke(p1: Float, p2: Float, p3: Any, p4: Float): Long {
        return create(p1, p2, p3, p4)
    }

}
