/*
 * States of a track load: in progress, a loaded list, a list from loading more, or a failure
 * carrying a TrackLoadingException.
 */
package com.fenriro.sdk.audiobrowser.data

sealed class LoadingStatus {
    object InProgress : LoadingStatus()
    data class Success(val trackList: List<BrowserTrackData>) : LoadingStatus()
    data class SuccessLoadMore(val trackList: List<BrowserTrackData>) : LoadingStatus()
    data class Error(val error: TrackLoadingException) : LoadingStatus()
}
