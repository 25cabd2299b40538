// Stand-in for the SwipeRevealLayout library (com.chauthai.swipereveallayout, jcenter only, not served): a row whose main (last) child slides left under a horizontal drag to reveal the first child behind it.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    private SwipeListener swipeListener;
    /** The ViewBinderHelper's own listener, beside the app's. */
    SwipeListener helperListener;
    private boolean lockDrag;
    private boolean opened;
    private float downX;
    private boolean dragging;
    private final int touchSlop;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public boolean isOpened() {
        return opened;
    }

    private View mainView() {
        return getChildAt(getChildCount() - 1);
    }

    private int revealWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The dragEdge and mode attributes are ignored: the hidden child is always pinned to the
        // right edge, while the library places it by dragEdge.
        if (getChildCount() > 1) {
            View secondary = getChildAt(0);
            int width = secondary.getMeasuredWidth();
            secondary.layout(right - left - width, 0, right - left, bottom - top);
        }
    }

    /**
     * Here open and close ignore animate and jump straight to the end position, while the library
     * slides the row there when animate is true.
     */
    public void open(boolean animate) {
        move(-revealWidth());
    }

    public void close(boolean animate) {
        move(0);
    }

    private void move(float translation) {
        View main = mainView();
        if (main == null) return;
        main.setTranslationX(translation);
        int width = revealWidth();
        float offset = width == 0 ? 0 : -translation / width;
        if (swipeListener != null) swipeListener.onSlide(this, offset);
        if (helperListener != null) helperListener.onSlide(this, offset);
        boolean nowOpen = width > 0 && offset >= 1f;
        boolean nowClosed = offset <= 0f;
        if (nowOpen && !opened) {
            opened = true;
            if (swipeListener != null) swipeListener.onOpened(this);
            if (helperListener != null) helperListener.onOpened(this);
        } else if (nowClosed && opened) {
            opened = false;
            if (swipeListener != null) swipeListener.onClosed(this);
            if (helperListener != null) helperListener.onClosed(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (lockDrag) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag) return super.onTouchEvent(event);
        float base = opened ? -revealWidth() : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                move(Math.max(-revealWidth(), Math.min(0, base + event.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mainView().getTranslationX() < -revealWidth() / 2f) open(true);
                else close(true);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
