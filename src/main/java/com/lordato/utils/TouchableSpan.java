package com.lordato.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable part of a text, drawn in its normal colour, or its pressed colour while the finger is on it
 * (LinkTouchMovementMethod selects it), and underlined or not.
 */
public abstract class TouchableSpan extends ClickableSpan {
    private final int normalTextColor;
    private final int pressedTextColor;
    private final boolean underline;
    private boolean pressed;

    public TouchableSpan(int normalTextColor, int pressedTextColor, boolean underline) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.underline = underline;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setColor(pressed ? pressedTextColor : normalTextColor);
        paint.bgColor = 0;
        paint.setUnderlineText(underline);
    }
}
