// Stand-in for the AllAngleExpandableButton library (com.fangxu, not served): one button of the menu: its icon and background colour.
package com.fangxu.allangleexpandablebutton;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ButtonData {
    private Drawable icon;
    private float iconPaddingDp;
    /**
     * Defaults to 0 in this stub, which draws a transparent background; the library starts each
     * button on white.
     */
    private int backgroundColor;

    public static ButtonData buildIconButton(Context context, int iconResId, float iconPaddingDp) {
        ButtonData data = new ButtonData();
        data.icon = ContextCompat.getDrawable(context, iconResId);
        data.iconPaddingDp = iconPaddingDp;
        return data;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public float getIconPaddingDp() {
        return iconPaddingDp;
    }

    public void setBackgroundColorId(Context context, int colorResId) {
        backgroundColor = ContextCompat.getColor(context, colorResId);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
