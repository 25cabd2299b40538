package ai.movi.ui.drawing

import ai.movi.internal.utils.NativeObject

internal class Coordinates
/**
 * @param nativehandle Pointer in Native memory pointing to an object containing 2 arrays and a size representing Coordinate Pairs.
 */
    (nativehandle: Long) : NativeObject(nativehandle) {

    // Points are read one component at a time. Valid indexes are 0 until count, and nothing on
    // this side checks the range.
    private external fun getNumOfCoords(handle: Long): Int
    private external fun getCoordinateX(handle: Long, index: Int): Float
    private external fun getCoordinateY(handle: Long, index: Int): Float

    /**
     * Total count of coordinates.
     */
    val count: Int
        get() = getNumOfCoords(handle)


    /**
     * Get a single coordinate's x value
     * - Parameter index: The index of the coordinate the X component is requested from.
     * - Returns: Float representing the X component.
     */
    fun getX(index: Int): Float {
        return getCoordinateX(handle, index)
    }

    /**
     * Get a single coordinate's y value
     * - Parameter index: The index of the coordinate the Y component is requested from.
     * - Returns: Float representing the Y component.
     */
    fun getY(index: Int): Float {
        return getCoordinateY(handle, index)
    }

}
