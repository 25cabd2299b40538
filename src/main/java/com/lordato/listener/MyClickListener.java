/*
 * Single callback that reports a click on the item at a position, along with its View.
 */
package com.lordato.listener;

import android.view.View;

public interface MyClickListener {
    public void onItemClick(int position, View v);
    }
