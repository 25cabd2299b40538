/*
 * Reports the start and the stop of a fast scroll, passing the FastScroller involved.
 */
package com.lordato.listener;

import com.lordato.layouts.FastScroller;

public interface FastScrollStateChangeListener {
    void onFastScrollStart(FastScroller fastScroller);
    void onFastScrollStop(FastScroller fastScroller);
}
