/*
 * Forwards Android touch events to the component's native object through MoviUICore, with one call
 * for each pointer that changed, and returns the handled flag that MoviUICore gives back. Pointer
 * ids, positions and the event time come from the action index.
 */
package ai.movi.ui.componentBase

import ai.movi.ui.MoviUICore
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

abstract class TouchComponent : UIComponent {
	constructor(context: Context) : super(context)
	constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // For ACTION_MOVE the action index is 0, so only the first pointer's id and position are
        // forwarded, even when several fingers move.
        val actionIndex: Int = e.actionIndex
        // Indices can shift as fingers lift, but ids stay fixed for a pointer, so the id is what
        // gets passed on.
        val pointerId: Long = e.getPointerId(actionIndex).toLong()
        val eventTime: Long = e.eventTime
        val x: Float = e.getX(actionIndex)
        val y: Float = e.getY(actionIndex)

        // Mask out the pointer index bits of the action
        when (e.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_CANCEL -> {
                // A cancel ends every pointer at once, so each pointer still down gets its own
                // touchUp.
                var handled = false
                for (i in 0 until e.pointerCount) {
                    // The touchUp call comes before || so that it runs for every pointer even
                    // after one has already returned true.
                    handled = MoviUICore.touchUp(coreNativeUIObjRef, e.getPointerId(i).toLong(), e.getX(i), e.getY(i), eventTime) || handled
                }
                return handled
            }
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> return MoviUICore.touchDown(coreNativeUIObjRef, pointerId, x, y, eventTime)
            MotionEvent.ACTION_MOVE -> return MoviUICore.touchMoved(coreNativeUIObjRef, pointerId, x, y, eventTime)
            MotionEvent.ACTION_POINTER_UP -> return MoviUICore.touchUp(coreNativeUIObjRef, pointerId, x, y, eventTime)
            // ACTION_UP is sent when the last pointer lifts.
            MotionEvent.ACTION_UP -> return MoviUICore.touchUp(coreNativeUIObjRef, pointerId, x, y, eventTime)
        }
        // Any other action, such as hover, is reported as unhandled.
        return false
    }
}
