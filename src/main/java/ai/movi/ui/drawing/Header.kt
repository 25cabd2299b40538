package ai.movi.ui.drawing

import ai.movi.internal.utils.MoviFloat2

/**
 * Data Class used to represent common drawing traits.
 */
@Suppress("unused")
object Header {

    /**
     * Stateless bridge: every call takes the header handle explicitly.
     */
    external fun getFlags(handle: Long): Int
    external fun getBackgroundColor(handle: Long): Int
    external fun getOpacity(handle: Long): Float
    private external fun getType(handle: Long): Int
    private external fun getAnimationList(handle: Long): Long
    external fun setSize(handle: Long, width: Float, height: Float)
    external fun getNumOfChildren(handle: Long): Int
    external fun getChild(handle: Long, index: Int): Long
    external fun getCornerRadius(handle: Long): Float
    /**
     * Fills size and position in place instead of returning a value.
     */
    external fun getFrame(handle: Long, size: MoviFloat2, position: MoviFloat2)

    /**
     * The shape of the element. This is used to cast the shape object into the correct type.
     */
    fun getShapeType(handle: Long): ElementType {
        return ElementType.fromInt(getType(handle))
    }

    /** The node type of the element, by its native type index. */
    fun getElementType(handle: Long): NodeType = NodeType.fromIndex(getType(handle))

    /**
     * Builds a new AnimationList wrapper on every call.
     */
    fun getAnimations(handle: Long): AnimationList {
        return AnimationList(getAnimationList(handle))
    }
}
