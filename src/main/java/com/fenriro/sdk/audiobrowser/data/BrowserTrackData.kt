package com.fenriro.sdk.audiobrowser.data

import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.audiobrowser.domain.TrackCategory

/**
 * A row of the audio browser list: a track or a category.
 */
sealed class BrowserTrackData {
    /**
     * A track; the selected track is the one playing, and its sources are hidden while it downloads.
     */
    data class Track(
        val durationTrackData: DurationTrackData,
        val isSelected: Boolean = false,
        val isSourcesVisible: Boolean = true
    ) : BrowserTrackData() {
        val isPlaying: Boolean get() = isSelected
        val isDownloading: Boolean get() = !isSourcesVisible
    }

    data class Category(val trackCategory: TrackCategory) : BrowserTrackData()
}

/** What the browser shows: a level of categories, the tracks of a category, or the device library. */
sealed class ContentData {
    data class Categories(val category: TrackCategory?) : ContentData()
    data class Tracks(val category: TrackCategory?) : ContentData()
    object Library : ContentData()
}

/** One screen of the browser (the view model keeps a stack of them). */
data class AudioBrowserState(
    val loadingStatus: LoadingStatus,
    val contentData: ContentData,
    val searchQuery: String,
    val selectedTrack: DurationTrackData?,
    val downloadedTrack: DurationTrackData?,
    val lastChosenItem: BrowserTrackData?
)
