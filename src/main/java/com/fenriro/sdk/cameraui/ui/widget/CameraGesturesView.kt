/*
 * A camera overlay view that turns touch events into camera gestures: a single tap reports an
 * exposure point, a double tap asks to switch camera facing, and a pinch reports a zoom value from
 * 0 to 1000. The view does not handle touches on its own; its owner must pass every MotionEvent to
 * onTouch. Two private helpers wrap the platform gesture detectors and report through lambdas,
 * which forward to cameraGestureCallback. When that callback is null, gestures are dropped. The
 * zoom level builds up in the pinch helper across separate pinches.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import kotlin.math.max
import kotlin.math.min

class CameraGesturesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * While this is null, every recognised gesture is silently discarded.
     */
    var cameraGestureCallback: CameraGestureCallback? = null
    /**
     * When false, both single-tap exposure and double-tap facing switch are ignored, while pinch
     * zoom keeps working.
     */
    var isExposureGestureEnabled = true

    interface CameraGestureCallback {
        fun onSwitchFacing()
        fun onNewExposurePointCallback(xPosition: Float, yPosition: Float)
        fun onZoomChangedCallback(zoom: Int)
    }

    private val scaleGesture: PinchScaleGestureDetector = PinchScaleGestureDetector(context).apply {
        // The lambda reads cameraGestureCallback at call time, so a callback assigned after
        // construction still receives events.
        onZoomChangedCallback = { zoom: Int -> cameraGestureCallback?.onZoomChangedCallback(zoom) }
    }

    private val commonGesture: CommonGestureDetector = CommonGestureDetector(context).apply {
        onNewExposurePointCallback = { x, y ->
            cameraGestureCallback?.onNewExposurePointCallback(
                x,
                y
            )
        }
        onSwitchFacing = { cameraGestureCallback?.onSwitchFacing() }
    }

    /**
     * Both detectors must see the same complete event stream; skipping events, such as
     * ACTION_DOWN, stops them from recognising gestures.
     */
    fun onTouch(event: MotionEvent) {
        if (isExposureGestureEnabled) {
            commonGesture.onTouchEvent(event)
        }
        scaleGesture.onTouchEvent(event)
    }

    private class CommonGestureDetector(context: Context) {
        var onNewExposurePointCallback: (x: Float, y: Float) -> Unit = { _: Float, _: Float -> }
        var onSwitchFacing: () -> Unit = {}

        private val gestureDetector = GestureDetector(context, object :
            GestureDetector.SimpleOnGestureListener() {
            // Fires only after the double-tap timeout passes with no second tap, so a double tap
            // does not also move the exposure point.
            override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
                if (event == null) {
                    return false
                }
                onNewExposurePointCallback(event.x, event.y)
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                onSwitchFacing()
                return true
            }
        })

        fun onTouchEvent(event: MotionEvent) {
            gestureDetector.onTouchEvent(event)
        }
    }

    /**
     * The detector allows to set the Zoom value by pinching the screen.
     */
    private class PinchScaleGestureDetector(context: Context) {

        companion object {
            // The value for interpolation between Pinch distance changes in pixels and Zoom values
            private const val ZOOM_MULTIPLY_FACTOR = 0.5f
            // Zoom min value
            private const val MIN_ZOOM = 0f
            // Zoom max value
            private const val MAX_ZOOM = 1000f
        }

        var onZoomChangedCallback: (zoom: Int) -> Unit = { _: Int -> }

        // Store the zoom level as a float value
        private var scale = 0f

        /**
         * scale starts at 0 and is never reset, so each new pinch continues from the last zoom
         * this detector reported.
         */
        private val scaleDetector: ScaleGestureDetector =
            ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScale(detector: ScaleGestureDetector): Boolean {

                    calculateNewScale(detector)

                    return true
                }
            })

        fun onTouchEvent(event: MotionEvent) {
            scaleDetector.onTouchEvent(event)
        }

        private fun calculateNewScale(detector: ScaleGestureDetector) {
            // Figure out the direction the user is moving
            val movedDistanceX: Float = detector.currentSpan - detector.previousSpan

            if (movedDistanceX != 0.0f) {
                // Dividing by 0.5 doubles the span change. For example, fingers spreading 30 px
                // add 60, while pinching in 30 px subtracts 60.
                scale += movedDistanceX / ZOOM_MULTIPLY_FACTOR
                // Clamped to 0..1000. For example, 980 + 60 = 1040 becomes 1000, and the callback
                // receives the value truncated to an Int.
                scale = min(MAX_ZOOM, max(scale, MIN_ZOOM))

                onZoomChangedCallback(scale.toInt())
            }
        }
    }
}
