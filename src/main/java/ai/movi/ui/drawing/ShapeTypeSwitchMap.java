/*
 * Maps DrawingElementType ordinals to case numbers: Line is 1, Shape is 2, and every other
 * constant is left at 0.
 */
package ai.movi.ui.drawing;

public final class ShapeTypeSwitchMap {
    public static final int[] $SwitchMap$ai$movi$ui$drawing$DrawingElementType = new int[DrawingElementType.values().length];

    static {
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType[DrawingElementType.Line.ordinal()] = 1;
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType[DrawingElementType.Shape.ordinal()] = 2;
    }
}
