package com.dradetra.musictok.SimpleClasses;

/**
 * Lets a child screen (the comments) send a value, such as the new comment count, to the feed.
 */
public interface Fragment_Data_Send {

    void onDataSent(String yourData);
}
