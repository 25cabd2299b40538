/*
 * Builds a rectangle outline sized to the frame, either with elliptical corners from the native
 * corner radius or, when flagged rounded, as a pill whose corner radius is half the height.
 */
package ai.movi.ui.drawing

import ai.movi.ui.componentBase.UIView

import android.content.Context
import android.graphics.Path
import android.graphics.RectF

import kotlin.math.min

internal class Rectangle(context: Context, headerHandle: Long) : UIView(context, headerHandle) {


    override fun updateCoordinates() {

        path.reset()

        val width = frame.size.x
        val height = frame.size.y

        if(!getIsRounded(headerHandle)) {

            // Corner boxes are twice the radius, clamped to the frame: width 100, height 40 and
            // radius 30 give boxes 60 wide and 40 tall.
            val radius = min(2.0f * getCornerRadius(headerHandle), width)
            val heightRadius = min(2.0f * getCornerRadius(headerHandle), height)

            path.moveTo(0f + (radius / 2), 0f)

            path.arcTo(RectF(width - radius, 0f, width, 0f + heightRadius), 270F, 90F)
            path.arcTo(RectF(width - radius, height - heightRadius, width, height), 0F, 90F)
            path.arcTo(RectF(0f, height - heightRadius, 0f + radius, height), 90F, 90F)
            path.arcTo(RectF(0f, 0f, 0f + radius, 0f + heightRadius), 180F, 90F)

            path.close()
        } else {
            // A negative height returns before updateBackgroundScale runs.
            if (height >= 0) {
                val diameter = RectF(0f, 0f, width, height)
                path.addRoundRect(diameter, (height / 2f), (height / 2f), Path.Direction.CW)
            } else return
        }

        updateBackgroundScale()
    }

    private external fun getIsRounded(handle: Long): Boolean
    private external fun getCornerRadius(handle: Long): Float
}
