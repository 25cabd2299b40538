/*
 * Overrides both the draw and the measure hooks with the same apply, so the text is measured and
 * drawn with the same typeface. A null typeface leaves the paint as it is, and family is only
 * handed to the superclass constructor.
 */
package com.lordato.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws a part of a text in the given typeface.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        if (typeface != null) paint.setTypeface(typeface);
    }
}
