package ai.movi.ui.drawing

import ai.movi.internal.utils.MoviFloat2
import ai.movi.internal.utils.NativeObject

/**
 * Data Class used to pass shadow data for a specific Header.
 */
class Shadow(nativeHandle: Long = 0L) : NativeObject(nativeHandle) {


    /**
     * One MoviFloat2 is reused: each read of offset overwrites it, so copy x and y to keep an
     * earlier value.
     */
    val offset: MoviFloat2 = MoviFloat2()
    get(){
        field.x = getOffsetX(handle)
        field.y = getOffsetY(handle)

        return field
    }

    private external fun getOffsetX(handle: Long): Float
    private external fun getOffsetY(handle: Long): Float

    /**
     * A float representing the pixel blur of the shadow.
     */
    val blur: Float
        get() = getBlurRadius(handle)

    /**
     * An unsigned int representing the colour in Premultiplied A, R, G, B format.
     */
    val color: Int
        get() = getColour(handle)

    private external fun getBlurRadius(handle: Long): Float
    private external fun getColour(handle: Long): Int
}
