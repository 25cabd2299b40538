/*
 * Parcelable launch arguments and the message types of the audio browser's screen state.
 * AudioBrowserTypeAction lists what the user or the loaders ask for. AudioBrowserStateAction lists
 * the changes to the stack of screens, and several of its cases carry the same payload as a
 * request case. PlaceholderState picks the footer row of the track list.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.os.Parcelable
import com.fenriro.sdk.audiobrowser.data.LoadingStatus
import com.fenriro.sdk.audiobrowser.data.BrowserTrackData
import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.audiobrowser.domain.TrackCategory
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackType
import kotlinx.parcelize.Parcelize

/** What the browser is opened with (from the track request's params). */
@Parcelize
data class AudioBrowserArgs(
    val observeActiveAudioTrack: Boolean,
    val lastProvidedTrackData: TrackData?,
    val trackType: TrackType,
    val minTrackDurationMs: Long
) : Parcelable

/** The footer row of the track list. */
sealed class PlaceholderState {
    /**
     * The three states are payload-free objects, so each is a single instance that can be matched
     * with == or is.
     */
    object Idle : PlaceholderState()
    object Loading : PlaceholderState()
    object LoadMore : PlaceholderState()
}

/** What the user (or the loaders) ask the browser to do. */
sealed class AudioBrowserTypeAction {
    object LoadInitialData : AudioBrowserTypeAction()
    object AskLibraryPermissions : AudioBrowserTypeAction()
    object OpenLibrary : AudioBrowserTypeAction()
    /**
     * replaceExisting defaults to false here, but the state counterpart has no default, so the
     * value has to be passed on explicitly.
     */
    data class OpenCategory(val data: BrowserTrackData.Category, val replaceExisting: Boolean = false) : AudioBrowserTypeAction()
    object ResetSelectedTrack : AudioBrowserTypeAction()
    object Back : AudioBrowserTypeAction()
    object LoadMoreTracks : AudioBrowserTypeAction()
    data class PerformSearch(val query: String) : AudioBrowserTypeAction()
    data class SetLoadingStatus(val status: LoadingStatus) : AudioBrowserTypeAction()
    data class TogglePlayback(val track: DurationTrackData) : AudioBrowserTypeAction()
    object PauseSelectedTrack : AudioBrowserTypeAction()
    object ResumeSelectedTrack : AudioBrowserTypeAction()
    data class StartDownloadingTrack(val track: DurationTrackData) : AudioBrowserTypeAction()
    data class FinishDownloadingTrack(val track: DurationTrackData) : AudioBrowserTypeAction()
    object UpdateLibrary : AudioBrowserTypeAction()
    /**
     * This request has no payload, while its state counterpart carries the action to run again.
     */
    object RetryLastOperation : AudioBrowserTypeAction()
    object ResetActiveAudioTrack : AudioBrowserTypeAction()
    object LostInternetConnection : AudioBrowserTypeAction()
    object RestoreInternetConnection : AudioBrowserTypeAction()
}

/** How an action changes the stack of browser screens. */
sealed class AudioBrowserStateAction {
    object Back : AudioBrowserStateAction()
    object OpenLibrary : AudioBrowserStateAction()
    data class OpenCategory(val data: BrowserTrackData.Category, val replaceExisting: Boolean) : AudioBrowserStateAction()
    /**
     * Unlike the payload-free request, this carries a nullable category and the loading status.
     */
    data class LoadMoreTracks(val category: TrackCategory?, val status: LoadingStatus) : AudioBrowserStateAction()
    data class PerformSearch(val query: String) : AudioBrowserStateAction()
    data class SetLoadingStatus(val status: LoadingStatus) : AudioBrowserStateAction()
    /**
     * A null track means no track is selected.
     */
    data class SetSelectedTrack(val track: DurationTrackData?) : AudioBrowserStateAction()
    data class StartDownloadingTrack(val track: DurationTrackData) : AudioBrowserStateAction()
    data class FinishDownloadingTrack(val track: DurationTrackData) : AudioBrowserStateAction()
    /**
     * actionToRetry is a request action, so a retry replays a request rather than a state change.
     */
    data class RetryLastOperation(val actionToRetry: AudioBrowserTypeAction) : AudioBrowserStateAction()
}
