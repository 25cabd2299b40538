/*
 * Maps integer codes 0 to 2 onto easing modes; any other code falls back to EaseIn.
 */
package ai.movi.ui.drawing

enum class Easing {
    EaseIn,
    EaseOut,
    Linear;

    companion object {
        fun fromInt(x:Int) : Easing
        {
            return when(x)
            {
                /*0*/ 0 ->  EaseIn
                /*1*/ 1 -> EaseOut
                /*2*/ 2 -> Linear
                else -> EaseIn
            }
        }
    }
}
