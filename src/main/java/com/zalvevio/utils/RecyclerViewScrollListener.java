package com.zalvevio.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener for paged lists: subclasses read the positions below in onScrolled and load the
 * next page in onEndOfScrollReached while the listener is enabled.
 */
public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    protected boolean mEnabled = true;
    /** How many rows before the end the next page is requested. */
    protected int mPreLoadCount = 5;
    protected int visibleItemCount, totalItemCount, firstVisibleItem;

    public void enableScrollListener() {
        mEnabled = true;
    }

    public void disableScrollListener() {
        mEnabled = false;
    }

    public abstract void onEndOfScrollReached(RecyclerView recyclerView);
}
