/*
 * Reports item clicks with an int and a View, scroll events, and whether the bonus item can be
 * clicked.
 */
package com.lordato.listener;

import android.view.View;

public interface MenuItemClickListener {
    void onItemClick(int someting,View view);
    void onScroll(int someting);
    void setMyBonusClickable(boolean isClickable);
}
