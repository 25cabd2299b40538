/*
 * Receives two notifications: going back, with a flag, and an empty feed.
 */
package com.dradetra.musictok.WatchVideos

interface IDataPersistor {
    fun onGoingBack(isTrusted: Boolean)
    fun onEmptyFeed()
}
