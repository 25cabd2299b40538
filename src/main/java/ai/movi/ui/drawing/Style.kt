package ai.movi.ui.drawing

import ai.movi.internal.utils.MoviFloat2
import ai.movi.internal.utils.NativeObject

/**
 * Data Class used to represent fill colors.
 */
@Suppress("unused", "UnusedDeclaration")
internal class Style(handle: Long) : NativeObject(handle) {
    /**
     * Output buffers filled in place by getGradientStart and getGradientEnd. gradientStartPoint
     * and gradientEndPoint return these same objects, overwritten on each read. Copy x and y
     * before reading again if both values are needed.
     */
    private val gradientStart = MoviFloat2()
    private val gradientEnd = MoviFloat2()

    private external fun getStrokeStart(handle: Long): Float
    private external fun getStrokeEnd(handle: Long): Float
    private external fun getStrokePattern(handle: Long): Int
    private external fun getStrokeWidth(handle: Long): Float
    private external fun getStrokeColor(handle: Long): Int
    private external fun getFillColors(handle: Long): IntArray
    private external fun getGradientLocations(handle: Long): FloatArray
    private external fun getNumOfFillColors(handle: Long): Int
    private external fun getGradientStart(handle: Long, outCoordinate: MoviFloat2)
    private external fun getGradientEnd(handle: Long, outCoordinate: MoviFloat2)
    private external fun getBackgroundData(handle: Long): IntArray
    private external fun getBackgroundWidth(handle: Long): Int
    private external fun getBackgroundHeight(handle: Long): Int

    /**
     * An unsigned Int representing the stroke colour in Premultiplied A, R, G, B format.
     */
    val strokeArgb: Int
        get() = getStrokeColor(handle)

    /**
     * Float representing the start offset of stroke thickness.
     */
    val strokeStartFraction: Float
        get() = getStrokeStart(handle)

    /**
     * Float representing the end offset of stroke thickness.
     */
    val strokeEndFraction: Float
        get() = getStrokeEnd(handle)

    /**
     * fromInteger maps any unknown native value to NONE.
     */
    val pattern: StrokePattern
        get() = StrokePattern.fromInteger(getStrokePattern(handle))

    /**
     * Float representing the thickness of drawn stroke.
     */
    val strokeThickness: Float
        get() = getStrokeWidth(handle)

    /**
     * An unsigned Int representing the fill colour in Premultiplied A, R, G, B format.
     */
    val fillColorList: IntArray
        get() = getFillColors(handle)

    /**
     * A float between 0 and 1 representing the colour offsets.
     */
    val gradientOffsets: FloatArray
        get() = getGradientLocations(handle)

    /**
     * Number of fill colours.
     */
    val fillColorCount: Int
        get() = getNumOfFillColors(handle)

    /**
     * Tells where to put the centre of the gradient in left/top logical shape coordinates.
     */
    val gradientStartPoint: MoviFloat2
        get() {
            getGradientStart(handle, gradientStart)
            return gradientStart
        }

    /**
     * Tells where to put the end of the gradient in left/top logical shape coordinates.
     */
    val gradientEndPoint: MoviFloat2
        get() {
            getGradientEnd(handle, gradientEnd)
            return gradientEnd
        }

    /**
     * Pixels, width and height each come from a separate native call on every read.
     */
    val backgroundPixels: IntArray
        get() = getBackgroundData(handle)

    val backgroundPixelWidth: Int
        get() = getBackgroundWidth(handle)

    val backgroundPixelHeight: Int
        get() = getBackgroundHeight(handle)
}
