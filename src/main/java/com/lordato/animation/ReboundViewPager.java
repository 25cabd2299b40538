/*
 * Wraps a full-size ViewPager and watches every touch before passing it on unchanged. While a drag
 * pulls past the first or last page, the pager shifts sideways by a third of the finger's
 * movement. On release or cancel, the pager animates back to zero over 200 ms.
 */
package com.lordato.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Holds a ViewPager (getOverscrollView) and lets the first and last page be pulled past the end;
 * the pages spring back on release.
 */
public class ReboundViewPager extends FrameLayout {

    private final ViewPager viewPager;
    private float lastX;
    private boolean overscrolling;

    public ReboundViewPager(Context context) {
        this(context, null);
    }

    public ReboundViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ViewPager getOverscrollView() {
        return viewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                overscrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                // A positive dx is a drag to the right, which pulls past the start at the first
                // page; a negative dx pulls past the end at the last page.
                boolean atStart = !viewPager.canScrollHorizontally(-1) && dx > 0;
                boolean atEnd = !viewPager.canScrollHorizontally(1) && dx < 0;
                if (overscrolling || atStart || atEnd) {
                    float current = viewPager.getTranslationX();
                    float next = current + dx / 3f;
                    // When a drag back reaches or crosses zero, the shift stops at 0 and
                    // overscrolling ends. For example, from 10 with a dx of minus 60, the next
                    // value would be minus 10, so it is set to 0 instead.
                    if (overscrolling && current * next <= 0f) {
                        next = 0f;
                        overscrolling = false;
                    } else {
                        overscrolling = true;
                    }
                    viewPager.setTranslationX(next);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overscrolling) {
                    viewPager.animate().translationX(0f).setDuration(200).start();
                    overscrolling = false;
                }
                break;
        }
        // Because super always runs, the pager still receives every event.
        return super.dispatchTouchEvent(ev);
    }
}
