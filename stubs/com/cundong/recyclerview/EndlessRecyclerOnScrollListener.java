// Stand-in for cundong's HeaderAndFooterRecyclerView helper (not served): calls onLoadNextPage near the list's end.
package com.cundong.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * When the list scrolls down and its last visible row is one of the last few, onLoadNextPage is
 * called (once per end reached).
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int THRESHOLD = 3;
    private int lastItemCount = -1;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0) return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int lastVisible;
        if (manager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else {
            return;
        }
        int count = manager.getItemCount();
        if (count > 0 && lastVisible >= count - THRESHOLD && count != lastItemCount) {
            lastItemCount = count;
            onLoadNextPage(recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    public void onLoadNextPage(View view) {
    }
}
