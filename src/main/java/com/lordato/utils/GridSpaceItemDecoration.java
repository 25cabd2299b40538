/*
 * Adds equal gaps around the items of a RecyclerView grid with spanCount columns. getItemOffsets
 * takes each item's column from its adapter position and splits spacing between neighbours, so
 * every column gets the same total horizontal inset.
 */
package com.lordato.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private int headerNum;
    private boolean isRtl;

    public GridSpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerNum = 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % this.spanCount;
        if (this.includeEdge) {
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left 30, 20, 10 and right
            // 10, 20, 30, so the outer edges get 30 and each inner gap 10+20=30.
            outRect.left = this.spacing - this.spacing * column / this.spanCount;
            outRect.right = this.spacing * (column + 1) / this.spanCount;
            // Only the first row gets a top gap, and every row gets a bottom gap.
            if (position < this.spanCount) {
                outRect.top = this.spacing;
            }

            outRect.bottom = this.spacing;
        } else {
            // The same example without edges gives left 0, 10, 20 and right 20, 10, 0, so items
            // touch the parent's sides and inner gaps stay 30.
            outRect.left = this.spacing * column / this.spanCount;
            outRect.right = this.spacing - this.spacing * (column + 1) / this.spanCount;
            if (position >= this.spanCount) {
                outRect.top = this.spacing;
            }
        }

    }
}
