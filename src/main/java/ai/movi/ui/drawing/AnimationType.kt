/*
 * Names the eight properties an animation can drive; fromValue maps native codes 0 to 7 in
 * declaration order, and any other code, including negatives, falls back to Opacity.
 */
package ai.movi.ui.drawing

/**
 * Represents the type of animation an Animation will use.
 */
enum class AnimationType{
    Opacity,
    XPosition,
    YPosition,
    ScaleWidth,
    ScaleHeight,
    ScaleSize,
    StrokeStart,
    StrokeEnd;

    companion object {

        fun fromValue(value : Int) : AnimationType{
            return when(value){
                0 -> Opacity
                1 -> XPosition
                2 -> YPosition
                3 -> ScaleWidth
                4 -> ScaleHeight
                5 -> ScaleSize
                6 -> StrokeStart
                7 -> StrokeEnd
                else -> Opacity
            }
        }
    }
}
