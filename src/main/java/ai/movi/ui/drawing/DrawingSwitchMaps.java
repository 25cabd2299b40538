/*
 * Holds four static lookup tables that turn an enum constant's ordinal() into a case number
 * starting at 1. Each array is sized by values().length, so any constant not assigned below reads
 * 0. All four are filled once during class initialization and are not written again by this code.
 * Two tables cover DrawingElementType with different numberings, one covers AnimatedProperty and
 * one covers EasingType.
 */
package ai.movi.ui.drawing;

public final class DrawingSwitchMaps {
    public static final int[] $SwitchMap$ai$movi$ui$drawing$DrawingElementType = new int[DrawingElementType.values().length];
    /**
     * Declared without an initializer; the static block assigns it during class initialization.
     */
    public static final int[] $SwitchMap$ai$movi$ui$drawing$DrawingElementType$;
    public static final int[] $SwitchMap$ai$movi$ui$drawing$AnimatedProperty;
    public static final int[] $SwitchMap$ai$movi$ui$drawing$EasingType;

    static {
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType[DrawingElementType.Shape.ordinal()] = 1;
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType[DrawingElementType.Line.ordinal()] = 2;
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType[DrawingElementType.Arc.ordinal()] = 3;
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType[DrawingElementType.Curve.ordinal()] = 4;
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType[DrawingElementType.Container.ordinal()] = 5;
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType[DrawingElementType.Sentence.ordinal()] = 6;
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType[DrawingElementType.Word.ordinal()] = 7;
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType[DrawingElementType.Rectangle.ordinal()] = 8;
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType[DrawingElementType.TextInput.ordinal()] = 9;
        // This second DrawingElementType table uses a different order. Line and Shape swap, and
        // Word, Rectangle and Sentence shift, so Sentence is 6 in the first table but 8 here. A
        // number read from one table means nothing in the other.
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType$ = new int[DrawingElementType.values().length];
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType$[DrawingElementType.Line.ordinal()] = 1;
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType$[DrawingElementType.Shape.ordinal()] = 2;
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType$[DrawingElementType.Arc.ordinal()] = 3;
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType$[DrawingElementType.Curve.ordinal()] = 4;
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType$[DrawingElementType.Container.ordinal()] = 5;
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType$[DrawingElementType.Word.ordinal()] = 6;
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType$[DrawingElementType.Rectangle.ordinal()] = 7;
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType$[DrawingElementType.Sentence.ordinal()] = 8;
        $SwitchMap$ai$movi$ui$drawing$DrawingElementType$[DrawingElementType.TextInput.ordinal()] = 9;
        // The eight listed AnimatedProperty constants get 1 to 8 in order, from Opacity to
        // StrokeEnd.
        $SwitchMap$ai$movi$ui$drawing$AnimatedProperty = new int[AnimatedProperty.values().length];
        $SwitchMap$ai$movi$ui$drawing$AnimatedProperty[AnimatedProperty.Opacity.ordinal()] = 1;
        $SwitchMap$ai$movi$ui$drawing$AnimatedProperty[AnimatedProperty.XPosition.ordinal()] = 2;
        $SwitchMap$ai$movi$ui$drawing$AnimatedProperty[AnimatedProperty.YPosition.ordinal()] = 3;
        $SwitchMap$ai$movi$ui$drawing$AnimatedProperty[AnimatedProperty.ScaleWidth.ordinal()] = 4;
        $SwitchMap$ai$movi$ui$drawing$AnimatedProperty[AnimatedProperty.ScaleHeight.ordinal()] = 5;
        $SwitchMap$ai$movi$ui$drawing$AnimatedProperty[AnimatedProperty.ScaleSize.ordinal()] = 6;
        $SwitchMap$ai$movi$ui$drawing$AnimatedProperty[AnimatedProperty.StrokeStart.ordinal()] = 7;
        $SwitchMap$ai$movi$ui$drawing$AnimatedProperty[AnimatedProperty.StrokeEnd.ordinal()] = 8;
        // EaseIn, EaseOut and Linear map to 1, 2 and 3; any other EasingType constant stays 0.
        $SwitchMap$ai$movi$ui$drawing$EasingType = new int[EasingType.values().length];
        $SwitchMap$ai$movi$ui$drawing$EasingType[EasingType.EaseIn.ordinal()] = 1;
        $SwitchMap$ai$movi$ui$drawing$EasingType[EasingType.EaseOut.ordinal()] = 2;
        $SwitchMap$ai$movi$ui$drawing$EasingType[EasingType.Linear.ordinal()] = 3;
    }
}
