/*
 * Attaches a LinearSnapHelper at construction, so each fling or drag settles with the item nearest
 * the centre centred.
 */
package com.lordato.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose scrolling stops with one item centred.
 */
public class StickyRecyclerView extends RecyclerView {

    public StickyRecyclerView(Context context) {
        // Chains to the two-argument constructor so the snap helper is attached on both paths.
        this(context, null);
    }

    public StickyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        new LinearSnapHelper().attachToRecyclerView(this);
    }
}
