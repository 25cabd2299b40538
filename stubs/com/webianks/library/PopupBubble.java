// Stand-in for the webianks PopupBubble library (not served): a small bubble with a text ("new activities") that
// shows over a list and tells its listener when tapped.
package com.webianks.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class PopupBubble extends AppCompatTextView {
    private PopupBubbleClickListener listener;

    public PopupBubble(Context context) {
        this(context, null);
    }

    public PopupBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF1E88E5);
        background.setCornerRadius(48f);
        setBackground(background);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(2 * padding, padding, 2 * padding, padding);
        setVisibility(GONE);
        setOnClickListener(v -> {
            if (listener != null) listener.bubbleClicked(getContext());
            hide();
        });
    }

    public void setPopupBubbleListener(PopupBubbleClickListener listener) {
        this.listener = listener;
    }

    public void updateText(String text) {
        setText(text);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public interface PopupBubbleClickListener {
        void bubbleClicked(Context context);
    }
}
