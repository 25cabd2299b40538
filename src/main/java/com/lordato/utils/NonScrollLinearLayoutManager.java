package com.lordato.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A linear layout that does not scroll by itself (the list sits in a scrolling parent).
 */
public class NonScrollLinearLayoutManager extends LinearLayoutManager {

    /** Whether the list scrolls vertically after all; off unless a screen turns it on. */
    public boolean mCanScrollVertical = false;

    public NonScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return mCanScrollVertical;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
