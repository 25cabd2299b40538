/*
 * Lists the drawable node kinds; fromIndex maps 0 to 7 onto them in declaration order, so 6 gives
 * Word.
 */
package ai.movi.ui.drawing

enum class NodeType {
    Container,
    Line,
    Shape,
    Arc,
    Rectangle,
    Curve,
    Word,
    Sentence;

    companion object {
        fun fromIndex(index: Int): NodeType {
            return when (index) {
                0 -> Container
                1 -> Line
                2 -> Shape
                3 -> Arc
                4 -> Rectangle
                5 -> Curve
                6 -> Word
                7 -> Sentence
                else -> {
                    assert(false)
                    Container
                }
            }
        }
    }
}
