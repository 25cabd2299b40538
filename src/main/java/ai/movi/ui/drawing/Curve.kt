/*
 * Draws a chain of cubic Bézier segments from a native start point, coordinate list and
 * control-point list, rebuilding the path on each updateCoordinates call.
 */
package ai.movi.ui.drawing

import ai.movi.ui.componentBase.UIView

import android.content.Context

internal class Curve(context: Context, headerHandle: Long) : UIView(context, headerHandle) {

    private val coords = Coordinates(getCoords(headerHandle))
    private val ctrlPoints = Coordinates(getCtrlPoints(headerHandle))

    /**
     * Points the reused wrapper at the header's current native coordinates before each draw.
     */
    private fun getCoords(): Coordinates {
        coords.handle = getCoords(headerHandle)
        return coords
    }

    private fun getCtrlPoints(): Coordinates {
        ctrlPoints.handle = getCtrlPoints(headerHandle)
        return ctrlPoints
    }

    override fun updateCoordinates() {

        val coords = getCoords()
        val ctrlPoints = getCtrlPoints()

        path.reset()
        path.moveTo(getStartCoordX(headerHandle), getStartCoordY(headerHandle))

        for (i in 0 until coords.count) {
            // Segment i uses control points 2i and 2i + 1, so the control list must hold twice as
            // many entries as coords; segment 1 reads indices 2 and 3.
            val i0 = i * 2
            val cx1 = ctrlPoints.getX(i0)
            val cy1 = ctrlPoints.getY(i0)
            val cx2 = ctrlPoints.getX(i0 + 1)
            val cy2 = ctrlPoints.getY(i0 + 1)
            val x = coords.getX(i)
            val y = coords.getY(i)
            path.cubicTo(cx1, cy1, cx2, cy2, x, y)
        }
    }

    private external fun getStartCoordX(handle: Long): Float
    private external fun getStartCoordY(handle: Long): Float
    private external fun getCoords(handle: Long): Long
    private external fun getCtrlPoints(handle: Long): Long
}
