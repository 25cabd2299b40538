/*
 * Builds an arc's outline from native centre, radius and angle values; each updateCoordinates call
 * clears the path and adds one arc inside the circle's bounding square.
 */
package ai.movi.ui.drawing

import ai.movi.ui.componentBase.UIView

import android.content.Context
import android.graphics.RectF

internal class Arc(context: Context, headerHandle: Long) : UIView(context, headerHandle) {

    /**
     * Square of side 2 × radius around the centre, e.g. centre (50, 50) with radius 10 gives left
     * 40, top 40, right 60, bottom 60.
     */
    private val bounds: RectF
        get() {
            val centerCoordX = getCenterCoordX(headerHandle)
            val centerCoordY = getCenterCoordY(headerHandle)
            val radius = getRadius(headerHandle)

            return RectF(
                centerCoordX - radius,
                centerCoordY - radius,
                centerCoordX + radius,
                centerCoordY + radius
            )

        }

    override fun updateCoordinates() {
        path.reset()

        val bounds = bounds

        val startDegrees = getStartDegrees(headerHandle)
        val endDegrees = getEndDegrees(headerHandle)

        // Android measures angles clockwise on screen. From start 0 to end 90, clockwise sweeps
        // +90; otherwise the sweep is -270.
        val sweepAngle = if (!getClockwise(headerHandle)) {
            // Kotlin's float remainder keeps the dividend's sign: start 0, end 450 gives 90, which
            // becomes -270; start 0, end 360 gives 0 with differing ends, so a full -360 circle.
            val sweep = (endDegrees - startDegrees) % 360f
            if (sweep > 0f) sweep - 360f else if (sweep == 0f && endDegrees != startDegrees) -360f else sweep
        } else {
            (endDegrees - startDegrees)
        }

        path.addArc(bounds, startDegrees, sweepAngle)
    }

    private external fun getCenterCoordX(handle: Long): Float
    private external fun getCenterCoordY(handle: Long): Float
    private external fun getRadius(handle: Long): Float
    private external fun getStartDegrees(handle: Long): Float
    private external fun getEndDegrees(handle: Long): Float
    private external fun getClockwise(handle: Long): Boolean

    val radius: Float
        get() = getRadius(headerHandle)
}
