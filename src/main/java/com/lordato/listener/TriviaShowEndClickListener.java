/*
 * Single callback with a boxed Boolean argument, which, unlike a plain boolean, can be null.
 */
package com.lordato.listener;

public interface TriviaShowEndClickListener {
    public void onEndShow(Boolean showEnded);
}
