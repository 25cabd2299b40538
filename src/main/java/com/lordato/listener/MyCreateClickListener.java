/*
 * Callbacks for clicking, editing and removing the item at a position; only the click also passes
 * the View.
 */
package com.lordato.listener;

import android.view.View;

public interface MyCreateClickListener {
    public void onItemClick(int position, View v);
    public void onItemEdit(int position);
    public void onItemRemoved(int position);
    }
