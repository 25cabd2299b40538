package com.lordato.layouts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Rounded button with a label, an optional icon before it, a fill colour, a border and a pressed
 * colour. The label comes from android:text in the layout or from setText.
 */
public class FancyDrawableButton extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.text};

    private final TextView textView;
    private final ImageView iconView;
    private int backgroundColor = Color.TRANSPARENT;
    private int focusBackgroundColor = Color.LTGRAY;
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth;
    private final float radius;

    public FancyDrawableButton(Context context) {
        this(context, null);
    }

    public FancyDrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 20 * density;
        int padding = (int) (8 * density);
        setPadding(padding * 2, padding, padding * 2, padding);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams((int) (18 * density), (int) (18 * density));
        iconParams.setMarginEnd(padding);
        addView(iconView, iconParams);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setDuplicateParentStateEnabled(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        textView.setText(a.getText(1));
        textView.setTextColor(a.getColor(0, Color.BLACK));
        a.recycle();
        updateBackground();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        updateBackground();
    }

    public void setFocusBackgroundColor(int color) {
        focusBackgroundColor = color;
        updateBackground();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        updateBackground();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        updateBackground();
    }

    public void setIconResource(int drawableRes) {
        iconView.setImageResource(drawableRes);
        iconView.setVisibility(VISIBLE);
    }

    public void setCustomTextFont(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    private void updateBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setColor(backgroundColor);
        shape.setStroke(borderWidth, borderColor);
        setBackground(new RippleDrawable(ColorStateList.valueOf(focusBackgroundColor), shape, null));
    }
}
