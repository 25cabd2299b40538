/*
 * Lists the animatable properties; fromIndex maps 0 to 7 onto them in declaration order.
 */
package ai.movi.ui.drawing

enum class AnimationProperty {
    Opacity, XPosition, YPosition, ScaleWidth, ScaleHeight, ScaleSize,
    StrokeStart, StrokeEnd;

    companion object {
        fun fromIndex(index: Int): AnimationProperty {
            return when (index) {
                0 -> Opacity
                1 -> XPosition
                2 -> YPosition
                3 -> ScaleWidth
                4 -> ScaleHeight
                5 -> ScaleSize
                6 -> StrokeStart
                7 -> StrokeEnd
                else -> {
                    assert(false)
                    Opacity
                }
            }
        }
    }
}
