package com.lordato.KeyBoard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the height of the soft keyboard over an activity: after each layout of the watched view, the part of the
 * window below the visible display frame.
 */
public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface HeightListener {
        void onHeightChanged(int height);
    }

    private final Activity activity;
    private final Rect visible = new Rect();
    private View view;
    private HeightListener listener;

    public KeyboardHeightProvider(Activity activity) {
        this.activity = activity;
    }

    public KeyboardHeightProvider init(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return this;
    }

    public KeyboardHeightProvider setHeightListener(HeightListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        if (listener == null) return;
        View root = activity.getWindow().getDecorView();
        root.getWindowVisibleDisplayFrame(visible);
        listener.onHeightChanged(Math.max(0, root.getHeight() - visible.bottom));
    }

    public void dismiss() {
        if (view != null) view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener = null;
    }
}
