/*
 * Draws open polylines and closed polygons from native coordinates; updateCoordinates refreshes
 * the reused coordinate wrapper, then traces the points in order, closing the path only for the
 * Shape type.
 */
package ai.movi.ui.drawing

import ai.movi.ui.componentBase.UIView

import android.content.Context
import android.graphics.Path

internal class Polygon(context: Context, headerHandle: Long) : UIView(context, headerHandle) {

    private val coordinates = Coordinates(getCoordinates(headerHandle))
    
    /**
     * Reads index 0 unconditionally, so callers must ensure at least one point; the caller here
     * requires two.
     */
    private fun addCoordinatesToPath(coordinates: Coordinates, path: Path) {
        val count = coordinates.count
        path.moveTo(coordinates.getX(0), coordinates.getY(0))
        for (i in 1 until count) {
            val x = coordinates.getX(i)
            val y = coordinates.getY(i)
            path.lineTo(x, y)
        }
    }

    private fun getCoordinates(): Coordinates {
        coordinates.handle = getCoordinates(headerHandle)
        return coordinates
    }

    override fun updateCoordinates() {
        val coordinates = getCoordinates()

        // With fewer than two points the path is not reset, so the previous outline stays drawn.
        if (coordinates.count > 1) {
            path.reset()

            when (type) {
                ElementType.Line -> addCoordinatesToPath(coordinates, path)
                ElementType.Shape -> {
                    addCoordinatesToPath(coordinates, path)
                    path.close()
                }
                else -> {
                }
            }
        }
    }

    private external fun getCoordinates(handle: Long): Long
    private external fun getStyle(handle: Long): Long

    val style: Style
        get() = Style(getStyle(headerHandle))
}
