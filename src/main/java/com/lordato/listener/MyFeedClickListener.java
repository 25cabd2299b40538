/*
 * Two callbacks, each given a position and a View: one for an item click and one for a separate
 * view click.
 */
package com.lordato.listener;

import android.view.View;

public interface MyFeedClickListener {
    public void onItemClick(int position, View v);
    public void onViewClick(int position, View v);
}
