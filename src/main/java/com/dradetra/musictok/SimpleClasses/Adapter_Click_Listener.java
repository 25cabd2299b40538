package com.dradetra.musictok.SimpleClasses;

import android.view.View;

/**
 * Row clicks of the short-video adapters: the whole row, or one view inside it.
 */
public interface Adapter_Click_Listener {

    void onItemClick(View view, int pos, Object object);

    default void onViewClick(View view, int pos, Object object) {
    }
}
