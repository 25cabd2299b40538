package com.lordato.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells a list's screen when the user scrolls near its end (to load the next page): when the last visible row is
 * within mPreLoadCount rows of the last one. The screen disables it while a page loads and enables it again when
 * the page is in. Subclasses that measure the scroll themselves use the same fields.
 */
public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    protected int visibleItemCount;
    protected int totalItemCount;
    protected int firstVisibleItem;
    protected int mPreLoadCount = 2;
    protected boolean mEnabled = true;

    public abstract void onEndOfScrollReached(RecyclerView recyclerView);

    public void enableScrollListener() {
        mEnabled = true;
    }

    public void disableScrollListener() {
        mEnabled = false;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!mEnabled || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        visibleItemCount = layoutManager.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        if (dy > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - mPreLoadCount) {
            onEndOfScrollReached(recyclerView);
        }
    }
}
