/*
 * Replaces the smooth scroll with a LinearSmoothScroller that snaps the target to the start edge
 * on both axes, so a programmatic smooth scroll ends with the target item aligned at the start of
 * the list rather than at whichever edge is nearest.
 */
package com.lordato.utils;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A linear layout whose smooth scroll to an item stops with the item at the start of the list.
 */
public class SnappingLinearLayoutManager extends LinearLayoutManager {

    public SnappingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegates to the outer manager so the scroller learns which way the target lies,
                // which depends on orientation and reverseLayout.
                return SnappingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        // Without a target position the scroller has no item to seek and to snap at the start.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
