/*
 * Lists the element kinds and turns integer codes into them, with codes following declaration
 * order from 0 for Container to 8 for TextInput.
 */
package ai.movi.ui.drawing

/**@Internal You should never reference this type directly**/
enum class ElementType {
    Container,
    Line,
    Shape,
    Arc,
    Rectangle,
    Curve,
    Word,
    Sentence,
    TextInput;

    companion object {
        /**
         * Any code outside 0 to 8, negatives included, yields Container instead of failing.
         */
        fun fromInt(x:Int) : ElementType
        {
            return when(x)
            {
                /*0*/ 0 ->  Container
                /*1*/ 1 -> Line
                /*2*/ 2 -> Shape
                /*3*/ 3 -> Arc
                /*4*/ 4 -> Rectangle
                /*5*/ 5 -> Curve
                /*6*/ 6 -> Word
                /*7*/ 7 -> Sentence
                /*8*/ 8 -> TextInput
                else -> Container
            }
        }
    }
}
