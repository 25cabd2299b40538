// Stand-in for the AllAngleExpandableButton library (com.fangxu, not served): a main button that opens a row of buttons to its
// start side (the main button stays at the row's end, where the layouts put it in a corner); tapping one of them reports its
// index and closes the row again.
package com.fangxu.allangleexpandablebutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AllAngleExpandableButton extends LinearLayout {
    private List<ButtonData> buttonDatas = new ArrayList<>();
    private ButtonEventListener listener;
    private boolean expanded;

    public AllAngleExpandableButton(Context context) {
        this(context, null);
    }

    public AllAngleExpandableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setButtonDatas(List<ButtonData> datas) {
        buttonDatas = datas;
        rebuild();
    }

    public List<ButtonData> getButtonDatas() {
        return buttonDatas;
    }

    public void setButtonEventListener(ButtonEventListener listener) {
        this.listener = listener;
    }

    private void rebuild() {
        removeAllViews();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        for (int i = 0; i < buttonDatas.size(); i++) {
            final int index = i;
            ButtonData data = buttonDatas.get(i);
            ImageView view = new ImageView(getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8 + data.getIconPaddingDp(), getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, padding);
            view.setImageDrawable(data.getIcon());
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(data.getBackgroundColor());
            view.setBackground(background);
            view.setVisibility(index == 0 || expanded ? VISIBLE : GONE);
            view.setOnClickListener(v -> onButton(index));
            addView(view, index == 0 ? 0 : index - 1, new LayoutParams(size, size)); // menu buttons before the main one
        }
    }

    private void onButton(int index) {
        if (index == 0) {
            expanded = !expanded;
            if (listener != null) {
                if (expanded) listener.onExpand();
                else listener.onCollapse();
            }
        } else {
            if (listener != null) listener.onButtonClicked(index);
            expanded = false;
            if (listener != null) listener.onCollapse();
        }
        rebuild();
    }
}
