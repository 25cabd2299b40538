/*
 * Runs an audio browsing screen as a reducer over a stack of AudioBrowserState. Public methods
 * only emit AudioBrowserTypeAction values into typeActionFlow. A scan started in init folds each
 * action into the stack: performAction starts side effects such as loading, playback or
 * downloading, and returns an optional AudioBrowserStateAction that getNewState applies to the
 * stack. Background loads and downloads report back by emitting further actions, usually
 * SetLoadingStatus or FinishDownloadingTrack, so every state change passes through the same scan.
 * The top of the stack is published to currentStateData, and actionHistory lets RetryLastOperation
 * replay the latest retriable action.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.audiobrowser.data.AudioBrowserConfig
import com.fenriro.sdk.audiobrowser.data.AudioBrowserState
import com.fenriro.sdk.audiobrowser.data.BrowserTrackData
import com.fenriro.sdk.audiobrowser.data.ConnectionManager
import com.fenriro.sdk.audiobrowser.data.ContentData
import com.fenriro.sdk.audiobrowser.data.LoadingStatus
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.SdkDownloadManager
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.audiobrowser.domain.TrackCategory
import com.fenriro.sdk.audiobrowser.domain.TrackLoader
import com.fenriro.sdk.audiobrowser.domain.TrackSource
import com.fenriro.sdk.core.collection.LimitedQueue
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import java.util.Stack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

/**
 * Two loaders feed the screen: remoteTrackLoader serves categories and category tracks, and
 * localTrackLoader serves the on-device library. Each state is a pure data snapshot, and only the
 * scan started in init replaces the top of the stack.
 */
@ExperimentalCoroutinesApi
@FlowPreview
internal class AudioBrowserViewModel(
    private val remoteTrackLoader: TrackLoader,
    private val localTrackLoader: TrackLoader,
    private val audioPlayer: AudioPlayer,
    private val sdkDownloadManager: SdkDownloadManager,
    private val audioTrackHolder: AudioTrackHolder,
    private val connectionManager: ConnectionManager,
    val trackDataValidator: TrackDataValidator,

    val durationFormatter: DurationFormatter,
    val alertDialogProvider: ConfirmationDialogProvider,
    val audioBrowserConfig: AudioBrowserConfig,
) : ViewModel() {

    /**
     * Receives an Event(true) whenever AskLibraryPermissions is processed, either at the user's
     * request or from loadInitialData in LOCAL mode.
     */
    val askLibraryPermissions: LiveData<Event<Boolean>> get() = _askLibraryPermissions
    private val _askLibraryPermissions = MutableLiveData<Event<Boolean>>()

    /**
     * Fed by the position listener that audioPlayer gets in init. Seeking through
     * setSelectedTrackPosition moves the player without going through the action flow.
     */
    val selectedTrackCurrentPosition: LiveData<Long> get() = _selectedTrackCurrentPosition

    /**
     * Holds the top of the state stack, or null once Back has popped every state.
     */
    val currentStateData: LiveData<AudioBrowserState> get() = _currentStateData

    /**
     * asLiveData only collects while the LiveData has active observers, so its value can be null
     * when nothing observes it. loadTracks treats anything other than true as no connection.
     */
    val connectionLiveData = connectionManager.hasConnection.asLiveData()

    val activeAudioTrack: LiveData<TrackData?> = audioTrackHolder.audioTrackData

    /**
     * Starting a new download cancels the previous one, so at most one download job is tracked
     * here.
     */
    private var downloadTrackJob: Job? = null
    /**
     * Shared by loadTracks and loadCategories. Each new load cancels the previous one, so only the
     * latest request can post its result.
     */
    private var loadTracksJob: Job? = null

    private val _selectedTrackCurrentPosition = MutableLiveData(0L)
    private val _currentStateData = MutableLiveData<AudioBrowserState>()

    /**
     * Only the debounced collector in init reads this. It sends each settled query to the loader
     * that fits the content currently shown.
     */
    private val searchQueryChannel = MutableSharedFlow<String>(replay = 1)
    /**
     * Actions are emitted with the non-suspending tryEmit. The replay slot plus one extra slot is
     * the room available before tryEmit returns false and drops the action. Replay also hands the
     * latest action to the scan collector if it was emitted before collection began.
     */
    private val typeActionFlow = MutableSharedFlow<AudioBrowserTypeAction>(
            replay = 1,
            extraBufferCapacity = 1
    )

    /**
     * Every action that reaches the scan while the stack is non-empty is added here.
     * RetryLastOperation searches it from the end.
     */
    private val actionHistory = LimitedQueue<AudioBrowserTypeAction>(10)

    init {
        // scan emits the initial stack first, so the first InProgress state is published straight
        // away. The same Stack instance is mutated and returned on every step. Because of flowOn,
        // scan and performAction run on Dispatchers.IO, and their side effects start from that
        // thread.
        typeActionFlow
            .scan(getInitialState()) { currentStateStack, typeAction ->
                when (currentStateStack.isNotEmpty()) {
                    true -> {
                        // The action is recorded before it runs, so a RetryLastOperation entry
                        // sits after its target in the history and is trimmed along with it.
                        actionHistory.add(typeAction)
                        val stateAction = performAction(
                                currentState = currentStateStack.peek(),
                                typeAction = typeAction
                        )
                        // A null state action from performAction leaves the stack exactly as it
                        // was.
                        stateAction?.let { action -> currentStateStack.getNewState(action) }
                                ?: currentStateStack
                    }
                    else -> currentStateStack
                }
            }.map {
                if (it.isNotEmpty()) {
                    it.peek()
                } else null
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                // This runs in the collector's Main.immediate context, so value can be set
                // directly even though the upstream runs on IO.
                _currentStateData.value = it
            }
            .launchIn(viewModelScope + Dispatchers.Main.immediate)

        // The first load bypasses the flow, so it is recorded by hand. That lets
        // RetryLastOperation replay it if it fails.
        actionHistory.add(AudioBrowserTypeAction.LoadInitialData)
        loadInitialData()

        audioPlayer.setPositionUpdateListener { _selectedTrackCurrentPosition.value = it }

        viewModelScope.launch {
            // A query reaches the loaders only after 200 ms with no newer query. The content type
            // is read when the debounce fires, not when the query was typed.
            searchQueryChannel.debounce(SEARCH_QUERY_DELAY_MS).collect { query ->
                val data = currentStateData.value?.contentData
                when (data) {
                    is ContentData.Categories -> loadCategories(data.category, query, remoteTrackLoader)
                    is ContentData.Tracks -> loadTracks(query, data.category, remoteTrackLoader)
                    is ContentData.Library -> loadTracks(query, null, localTrackLoader)
                    // With no published state there is nothing to reload, so the query is dropped.
                    null -> Unit
                }
            }
        }

        // A change to the local library is turned into an UpdateLibrary action. performAction
        // reloads only if the library is being shown.
        localTrackLoader.requestUpdates {
            typeActionFlow.tryEmit(AudioBrowserTypeAction.UpdateLibrary)
            true
        }
        // Paired with stopListenConnectionChanges in onCleared.
        connectionManager.startListenConnectionChanges()
    }

    /**
     * Read from the license on every access, so it reflects the current license rather than a
     * cached value.
     */
    internal val supportsAudioBrowser: Boolean
        get() = EditorLicenseManager.license.supportsAudioBrowser

    override fun onCleared() {
        super.onCleared()
        localTrackLoader.cancelUpdateListener()
        connectionManager.stopListenConnectionChanges()
    }

    /**
     * Both outcomes go through the flow, and performAction reacts to either one by retrying the
     * last operation unless the library is shown.
     */
    fun handleInternetConnection(hasInternet: Boolean) {
        if (hasInternet) {
            typeActionFlow.tryEmit(AudioBrowserTypeAction.RestoreInternetConnection)
        } else {
            typeActionFlow.tryEmit(AudioBrowserTypeAction.LostInternetConnection)
        }
    }

    fun resetActiveAudioTrack() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.ResetActiveAudioTrack)
    }

    fun handleBackPressed() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.Back)
    }

    fun retryLastOperation() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.RetryLastOperation)
    }

    fun openCategory(data: BrowserTrackData.Category) {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.OpenCategory(data))
    }

    fun loadMoreTracks() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.LoadMoreTracks)
    }

    /**
     * replaceExisting = true makes the reopened category replace the top state instead of pushing
     * a new one. Back uses this to reload the category it returns to.
     */
    private fun reopenCategory(data: BrowserTrackData.Category) {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.OpenCategory(data, true))
    }

    fun askLibraryPermissions() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.AskLibraryPermissions)
    }

    fun openLibrary() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.OpenLibrary)
    }

    /**
     * The query is stored in state at once. The load itself goes through the debounced
     * searchQueryChannel.
     */
    fun performSearch(query: String) {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.PerformSearch(query))
    }

    /**
     * Tapping the track that is already selected stops it. Tapping any other track starts it.
     */
    fun togglePlayback(data: BrowserTrackData.Track) {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.TogglePlayback(data.durationTrackData))
    }

    fun resumeSelectedTrack() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.ResumeSelectedTrack)
    }

    fun pauseSelectedTrack() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.PauseSelectedTrack)
    }

    fun setSelectedTrackPosition(positionMs: Long) {
        audioPlayer.seekTo(positionMs)
    }

    /**
     * The same action is emitted by loadTracks before a first-page load, so a new list never keeps
     * a track playing.
     */
    fun stopPlayback() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.ResetSelectedTrack)
    }

    fun downloadTrack(trackData: BrowserTrackData.Track) {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.StartDownloadingTrack(trackData.durationTrackData))
    }

    /**
     * Cancelling still emits FinishDownloadingTrack, but with the remote track. Its source decides
     * whether downloadedTrack is set, so sources become visible again.
     */
    fun cancelDownloadingTrack(trackData: BrowserTrackData.Track) {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.FinishDownloadingTrack(trackData.durationTrackData))
    }

    fun onClose() {
        audioPlayer.release()
    }

    /**
     * Runs inside the scan on IO with the current top state. It starts side effects and returns
     * the change to apply to the stack, or null when the stack must stay as it is.
     */
    private fun performAction(
        currentState: AudioBrowserState,
        typeAction: AudioBrowserTypeAction
    ): AudioBrowserStateAction? {
        return when (typeAction) {
            is AudioBrowserTypeAction.LoadInitialData -> {
                // Reached only through RetryLastOperation, because the first load is started
                // directly from init.
                loadInitialData()
                null
            }
            is AudioBrowserTypeAction.AskLibraryPermissions -> {
                // postValue is used because this code runs on the IO dispatcher, not the main
                // thread.
                _askLibraryPermissions.postValue(Event(true))
                null
            }
            is AudioBrowserTypeAction.OpenLibrary -> {
                // The library always opens with an empty filter, matching the empty searchQuery of
                // the state pushed for it.
                loadTracks("", null, localTrackLoader)
                AudioBrowserStateAction.OpenLibrary
            }
            is AudioBrowserTypeAction.OpenCategory -> {
                val category = typeAction.data.trackCategory
                // A category with subcategories lists them, and one without lists its tracks.
                // Either way, the current search query is applied to the new level.
                if (category.hasSubCategories) {
                    loadCategories(category, currentState.searchQuery, remoteTrackLoader)
                } else {
                    loadTracks(currentState.searchQuery, category, remoteTrackLoader)
                }
                AudioBrowserStateAction.OpenCategory(
                        data = typeAction.data,
                        replaceExisting = typeAction.replaceExisting
                )
            }
            is AudioBrowserTypeAction.ResetSelectedTrack -> {
                // Stops and resets the player. SetSelectedTrack(null) then clears the selection
                // marks in the list.
                audioPlayer.pause()
                audioPlayer.reset()
                AudioBrowserStateAction.SetSelectedTrack(null)
            }
            is AudioBrowserTypeAction.Back -> {
                // A pending download is cancelled, but a running load is not. Its result will land
                // on whatever state is on top after the pop.
                audioPlayer.pause()
                cancelTrackDownloadingInternal()
                AudioBrowserStateAction.Back
            }
            is AudioBrowserTypeAction.LoadMoreTracks -> {
                val contentData = currentStateData.value?.contentData as? ContentData.Tracks
                // Both values come from the last published state, while the status check below
                // uses the state passed to the scan.
                val query = currentStateData.value?.searchQuery.orEmpty()
                // This requires the shown status to be Success; any other status ignores the request.
                // The next page starts at the current list size, so with 20 items loaded the
                // offset is 20.
                val currentStatus = (currentState.loadingStatus as? LoadingStatus.Success) ?: return null
                loadTracks(query, contentData?.category, remoteTrackLoader, currentStatus.trackList.size)
                // The current status travels with the action so that getNewState can show the list
                // it already has as SuccessLoadMore while the next page loads.
                AudioBrowserStateAction.LoadMoreTracks(contentData?.category, currentStatus)
            }
            is AudioBrowserTypeAction.PerformSearch -> {
                // The state update below happens right away. The actual reload waits for the
                // debounce on searchQueryChannel.
                searchQueryChannel.tryEmit(typeAction.query)
                AudioBrowserStateAction.PerformSearch(typeAction.query)
            }
            is AudioBrowserTypeAction.SetLoadingStatus -> {
                AudioBrowserStateAction.SetLoadingStatus(typeAction.status)
            }
            is AudioBrowserTypeAction.TogglePlayback -> {
                // Compares the selected DurationTrackData with the tapped one using equals. A
                // match stops playback and clears the selection. Otherwise the new track is
                // prepared and played, and becomes the selection.
                val currentTrack = when (currentState.selectedTrack == typeAction.track) {
                    true -> {
                        audioPlayer.pause()
                        audioPlayer.reset()
                        null
                    }
                    else -> {
                        audioPlayer.prepareTrack(typeAction.track.uri)
                        audioPlayer.play(true, 0)
                        typeAction.track
                    }
                }
                AudioBrowserStateAction.SetSelectedTrack(currentTrack)
            }
            is AudioBrowserTypeAction.PauseSelectedTrack -> {
                audioPlayer.pause()
                null
            }
            is AudioBrowserTypeAction.ResumeSelectedTrack -> {
                audioPlayer.resume()
                null
            }
            is AudioBrowserTypeAction.StartDownloadingTrack -> {
                // The category title is only known when a track list is shown. It is used as a
                // prefix for the saved file name.
                val title = (currentState.contentData as? ContentData.Tracks)?.category?.title
                downloadTrackInternal(typeAction.track, title)
                AudioBrowserStateAction.StartDownloadingTrack(typeAction.track)
            }
            is AudioBrowserTypeAction.FinishDownloadingTrack -> {
                // The download job emits this action itself when it finishes, so this cancel is a
                // no-op there. For a user cancel it stops the transfer.
                cancelTrackDownloadingInternal()
                AudioBrowserStateAction.FinishDownloadingTrack(typeAction.track)
            }
            is AudioBrowserTypeAction.UpdateLibrary -> {
                // Library updates that arrive while another screen is shown are ignored. They are
                // not queued.
                if (currentState.contentData is ContentData.Library) {
                    loadTracks(currentState.searchQuery, null, localTrackLoader)
                }
                null
            }
            is AudioBrowserTypeAction.RetryLastOperation -> {
                // Only these actions start network work, so only they are retried. Search, paging
                // and playback are never replayed.
                val operationsList = listOf(
                        AudioBrowserTypeAction.LoadInitialData::class,
                        AudioBrowserTypeAction.OpenCategory::class,
                        AudioBrowserTypeAction.StartDownloadingTrack::class,
                )
                // The target and everything recorded after it are removed. For example, with the
                // history LoadInitialData, OpenCategory, PerformSearch, RetryLastOperation, the
                // target index is 1 and the last index is 3, so the loop removes 3 entries and
                // leaves LoadInitialData. The replayed action is added back when it passes through
                // the scan. If nothing matches, null is returned and the stack is unchanged.
                actionHistory.findLast { operationsList.contains(it::class) }?.let { actionToRetry ->
                    val index = actionHistory.lastIndexOf(actionToRetry)
                    for (i in 0..(actionHistory.lastIndex - index)) {
                        actionHistory.removeLast()
                    }
                    typeActionFlow.tryEmit(actionToRetry)
                    AudioBrowserStateAction.RetryLastOperation(actionToRetry)
                }
            }
            is AudioBrowserTypeAction.ResetActiveAudioTrack -> {
                audioTrackHolder.setAudioTrack(null)
                null
            }
            is AudioBrowserTypeAction.LostInternetConnection -> {
                // retryLastOperation emits a new action from inside the scan. It is handled after
                // this one finishes, not nested within it.
                if (currentState.contentData != ContentData.Library) {
                    retryLastOperation()
                }
                null
            }
            is AudioBrowserTypeAction.RestoreInternetConnection -> {
                if (currentState.contentData != ContentData.Library) {
                    retryLastOperation()
                }
                null
            }
        }
    }

    /**
     * Mutates the receiving stack in place and returns the same instance, which the scan passes to
     * its next step.
     */
    private fun Stack<AudioBrowserState>.getNewState(
        action: AudioBrowserStateAction
    ): Stack<AudioBrowserState> {
        when (action) {
            is AudioBrowserStateAction.Back -> {
                // Back pops the current screen and reloads the screen it returns to by reopening
                // its category. The root screen has a null category and keeps its stored state
                // without a reload. If the pop empties the stack, currentStateData becomes null
                // and the scan ignores every later action.
                pop()
                if (this.isNotEmpty()) {
                    val currentState = this.peek()
                    when (val contentData = currentState.contentData) {
                        is ContentData.Categories -> {
                            contentData.category?.let { reopenCategory(BrowserTrackData.Category(it)) }
                        }
                        is ContentData.Tracks -> {
                            contentData.category?.let { reopenCategory(BrowserTrackData.Category(it)) }
                        }
                        is ContentData.Library -> {
                            //no action
                        }
                    }
                }
            }
            is AudioBrowserStateAction.OpenLibrary -> {
                val newState = AudioBrowserState(
                        loadingStatus = LoadingStatus.Success(emptyList()),
                        contentData = ContentData.Library,
                        searchQuery = "",
                        selectedTrack = null,
                        downloadedTrack = null,
                        lastChosenItem = null
                )
                // In LOCAL mode the initial Library state is replaced, so the stack stays one deep
                // and Back leaves the browser. In the other modes the library is pushed above the
                // current screen.
                if (audioBrowserConfig == AudioBrowserConfig.LOCAL) {
                    pop()
                }
                push(newState)
            }
            is AudioBrowserStateAction.OpenCategory -> {
                // action is smart-cast to OpenCategory, so this calls the overload defined further
                // down, not itself. That overload pushes the new level.
                getNewState(action)
            }
            is AudioBrowserStateAction.LoadMoreTracks -> {
                val currentState = this.peek()
                val list = when(action.status){
                    is LoadingStatus.Success -> action.status.trackList
                    else -> emptyList()
                }
                // The loaded list is kept as SuccessLoadMore, with its last item as lastChosenItem
                // and the search query reset to empty. The page result replaces this status later
                // through SetLoadingStatus.
                val newState = AudioBrowserState(
                        loadingStatus = LoadingStatus.SuccessLoadMore(list),
                        contentData = ContentData.Tracks(action.category),
                        searchQuery = "",
                        selectedTrack = currentState.selectedTrack,
                        downloadedTrack = currentState.downloadedTrack,
                        lastChosenItem = list.lastOrNull(),
                )
                pop()
                push(newState)
            }
            is AudioBrowserStateAction.PerformSearch -> {
                val currentState = this.peek()
                // Only the query changes here. Status and selection stay until the debounced load
                // reports back.
                val newState = currentState.copy(searchQuery = action.query)
                pop()
                push(newState)
            }
            is AudioBrowserStateAction.SetLoadingStatus -> {
                val currentState = this.peek()
                // A result is applied to whatever state is on top when it arrives. For a Success
                // list, each track's isSelected is recomputed by comparing its id with the
                // selected track's id, so a reloaded list keeps the playing track marked. Other
                // statuses are stored unchanged.
                val oldStatus = action.status
                val newStatus = when (oldStatus) {
                    is LoadingStatus.Success -> {
                        val newList = oldStatus.trackList.map {
                            if (it is BrowserTrackData.Track) {
                                it.copy(isSelected = it.durationTrackData.id == currentState.selectedTrack?.id)
                            } else it
                        }
                        LoadingStatus.Success(newList)
                    }
                    else -> oldStatus
                }
                val newState = currentState.copy(loadingStatus = newStatus)
                pop()
                push(newState)
            }
            is AudioBrowserStateAction.SetSelectedTrack -> {
                val currentState = this.peek()
                val newDownloadStatus = currentState.loadingStatus.let {
                    when (it) {
                        is LoadingStatus.Success -> {
                            LoadingStatus.Success(updateTrackList(it.trackList, action.track))
                        }
                        is LoadingStatus.SuccessLoadMore->{
                            LoadingStatus.SuccessLoadMore(updateTrackList(it.trackList, action.track))
                        }
                        else -> it
                    }
                }
                // Selecting a track makes it lastChosenItem, shown as selected with its sources
                // visible. Clearing a selection keeps the earlier lastChosenItem. Clearing when
                // nothing was selected gives null.
                val newSelectedTrack = when {
                    action.track != null -> BrowserTrackData.Track(
                            durationTrackData = action.track,
                            isSelected = true,
                            isSourcesVisible = true
                    )
                    else -> when (currentState.selectedTrack) {
                        null -> null
                        else -> currentState.lastChosenItem
                    }
                }
                val newState = currentState.copy(
                        loadingStatus = newDownloadStatus,
                        selectedTrack = action.track,
                        lastChosenItem = newSelectedTrack
                )
                pop()
                push(newState)
            }
            is AudioBrowserStateAction.StartDownloadingTrack -> {
                // hide sources of the track being downloaded
                updateStateWithList(this) { list ->
                    list.map {
                        if (it is BrowserTrackData.Track && it.durationTrackData.id == action.track.id) {
                            it.copy(isSourcesVisible = false)
                        } else it
                    }
                }
            }
            is AudioBrowserStateAction.FinishDownloadingTrack -> {
                val currentState = this.peek()
                // Only a LOCAL track counts as downloaded. A cancel, or a download that returned
                // Uri.EMPTY, passes a track with its original source, so downloadedTrack is
                // cleared.
                val downloadedTrack = when (action.track.source) {
                    TrackSource.LOCAL -> action.track
                    else -> null
                }
                val newState = currentState.copy(downloadedTrack = downloadedTrack)
                pop()
                push(newState)
                // show sources of all tracks again
                updateStateWithList(this) { list ->
                    list.map {
                        if (it is BrowserTrackData.Track) {
                            it.copy(isSourcesVisible = true)
                        } else it
                    }
                }
            }
            is AudioBrowserStateAction.RetryLastOperation -> {
                // Only OpenCategory pushes a state of its own, so it is the only action popped
                // before it is replayed.
                if (action.actionToRetry is AudioBrowserTypeAction.OpenCategory) {
                    pop()
                }
            }
        }
        return this
    }

    /**
     * Returns a copy of the list where each Track's isSelected depends on whether its id equals
     * updatedTrack?.id. Categories pass through unchanged.
     */
    private fun updateTrackList(
        tracksList: List<BrowserTrackData>,
        updatedTrack: DurationTrackData?
    ) = tracksList.map { data ->
        when (data) {
            is BrowserTrackData.Track -> {
                val newTrack = data.copy(isSelected = data.durationTrackData.id == updatedTrack?.id)
                newTrack
            }
            else -> data
        }
    }

    /**
     * Rewrites the track list of the top state through updateListCallback when its status is
     * Success or SuccessLoadMore, keeping the status type. Any other status is left as is. The top
     * state is then replaced.
     */
    private fun updateStateWithList(
        currentStateStack: Stack<AudioBrowserState>,
        updateListCallback: (List<BrowserTrackData>) -> List<BrowserTrackData>
    ) {
        val currentState = currentStateStack.peek()
        val newList = when (val currentStatus = currentState.loadingStatus) {
            is LoadingStatus.Success -> {
                LoadingStatus.Success(updateListCallback(currentStatus.trackList))
            }
            is LoadingStatus.SuccessLoadMore -> {
                LoadingStatus.SuccessLoadMore(updateListCallback(currentStatus.trackList))
            }
            else -> currentStatus
        }
        val newState = currentState.copy(loadingStatus = newList)
        currentStateStack.pop()
        currentStateStack.push(newState)
    }

    /**
     * Chooses the same first screen that loadInitialData loads: remote categories, a remote track
     * list, or the library. It returns a one-element stack with that screen in InProgress.
     */
    @ExperimentalCoroutinesApi
    private fun getInitialState(): Stack<AudioBrowserState> {
        val contentData = when (audioBrowserConfig) {
            AudioBrowserConfig.REMOTE_LOCAL, AudioBrowserConfig.REMOTE -> {
                when (remoteTrackLoader.hasCategories) {
                    true -> {
                        ContentData.Categories(category = null)
                    }
                    else -> {
                        ContentData.Tracks(null)
                    }
                }
            }
            AudioBrowserConfig.LOCAL -> {
                ContentData.Library
            }
        }
        val stack = Stack<AudioBrowserState>()
        stack.add(
                AudioBrowserState(
                        loadingStatus = LoadingStatus.InProgress,
                        contentData = contentData,
                        searchQuery = "",
                        selectedTrack = null,
                        downloadedTrack = null,
                        lastChosenItem = null
                )
        )
        return stack
    }

    /**
     * Remote modes load right away. LOCAL mode first asks for library permissions through the flow
     * and does not load here.
     */
    private fun loadInitialData() {
        when (audioBrowserConfig) {
            AudioBrowserConfig.REMOTE_LOCAL, AudioBrowserConfig.REMOTE -> {
                when (remoteTrackLoader.hasCategories) {
                    true -> loadCategories(null, "", remoteTrackLoader)
                    else -> loadTracks("", null, remoteTrackLoader)
                }
            }
            AudioBrowserConfig.LOCAL -> {
                typeActionFlow.tryEmit(AudioBrowserTypeAction.AskLibraryPermissions)
            }
        }
    }

    /**
     * Cancels any download and any load already running, then loads on viewModelScope. Only this
     * load's result reaches the state. limit defaults to 0 and is passed to the loader unchanged.
     */
    private fun loadTracks(
        filter: String,
        category: TrackCategory? = null,
        trackLoader: TrackLoader,
        offset: Int = 0,
        limit: Int = 0
    ) {
        cancelTrackDownloadingInternal()
        loadTracksJob?.cancel()
        loadTracksJob = viewModelScope.launch {
            // A category load without a confirmed connection fails at once with an Unknown error,
            // and no loader call is made. Library and root loads have a null category and skip
            // this check.
            if (category != null && connectionLiveData.value != true) {
                val status = LoadingStatus.Error(TrackLoadingException.Unknown())
                typeActionFlow.tryEmit(AudioBrowserTypeAction.SetLoadingStatus(status))
                return@launch
            }

            // A first page, or any load without a category, stops playback and schedules the
            // delayed progress indicator. Loading more pages of a category keeps playback and
            // shows no indicator. For example, a load that finishes in 100 ms cancels the
            // indicator before its 300 ms delay ends.
            val job = if (category == null || offset == 0) {
                stopPlayback()
                showDelayedProgress(this)
            } else null
            val result = loadTracksInternal(category, filter, trackLoader, offset, limit)
            job?.cancel()
            typeActionFlow.tryEmit(AudioBrowserTypeAction.SetLoadingStatus(result))
        }
    }

    /**
     * Unlike loadTracks, this checks no connection and leaves playback running. It always
     * schedules the delayed progress indicator.
     */
    private fun loadCategories(
        category: TrackCategory? = null,
        filter: String,
        trackLoader: TrackLoader
    ) {
        cancelTrackDownloadingInternal()
        loadTracksJob?.cancel()
        loadTracksJob = viewModelScope.launch {
            val job = showDelayedProgress(this)
            val status = loadCategoryInternal(category, filter, trackLoader)
            job.cancel()
            typeActionFlow.tryEmit(AudioBrowserTypeAction.SetLoadingStatus(status))
        }
    }

    /**
     * Launched as a child of the load coroutine, so cancelling loadTracksJob also cancels a
     * pending indicator. InProgress is emitted only if the 300 ms delay runs out first.
     */
    private fun showDelayedProgress(scope: CoroutineScope) = scope.launch {
        withContext(Dispatchers.IO) {
            delay(SHOW_PROGRESS_DELAY_MS)
        }
        typeActionFlow.tryEmit(AudioBrowserTypeAction.SetLoadingStatus(LoadingStatus.InProgress))
    }

    /**
     * Runs the loader on IO and maps its result to a LoadingStatus. Any exception the loader
     * throws becomes an Unknown error.
     */
    private suspend fun loadTracksInternal(
        category: TrackCategory?, filter: String, trackLoader: TrackLoader, offset: Int, limit: Int
    ): LoadingStatus {
        return withContext(Dispatchers.IO) {
            try {
                val result = trackLoader.loadTracks(category = category, filter = filter, offset = offset, limit = limit)
                when (result) {
                    is Result.Data -> {
                        val trackList = result.data.map { BrowserTrackData.Track(it) }
                        when {
                            // An empty result without a category counts as an empty screen. With a
                            // category it is an error: NoMoreTracks, which is also what a page past
                            // the end produces.
                            trackList.isEmpty() -> {
                                // For example, a search in the library with no matches shows an
                                // empty list. A category page past the end yields NoMoreTracks.
                                if (category == null) {
                                    LoadingStatus.Success(emptyList())
                                } else {
                                    LoadingStatus.Error(TrackLoadingException.NoMoreTracks())
                                }
                            }
                            else -> LoadingStatus.Success(trackList)
                        }
                    }
                    is Result.Failure -> LoadingStatus.Error(
                            result.exception
                    )
                }
            } catch (exc: Exception) {
                LoadingStatus.Error(TrackLoadingException.Unknown())
            }
        }
    }

    /**
     * Runs the category query on IO. Both an empty result and a non-empty result become Success,
     * and a Failure becomes Error with the loader's exception.
     */
    private suspend fun loadCategoryInternal(
        category: TrackCategory?, filter: String, trackLoader: TrackLoader,
    ): LoadingStatus {
        return withContext(Dispatchers.IO) {
            val result = trackLoader.loadCategories(category = category, filter = filter)
            when (result) {
                is Result.Data -> {
                    if (result.data.isEmpty()) {
                        LoadingStatus.Success(emptyList())
                    } else {
                        LoadingStatus.Success(result.data.map { BrowserTrackData.Category(it) })
                    }
                }
                is Result.Failure -> LoadingStatus.Error(result.exception)
            }
        }
    }

    /**
     * Downloads on IO after cancelling any earlier download. Success reports back through
     * FinishDownloadingTrack, and failure reports back through SetLoadingStatus with the error.
     */
    private fun downloadTrackInternal(trackData: DurationTrackData, categoryName: String?) {
        cancelTrackDownloadingInternal()
        downloadTrackJob = viewModelScope.launch(Dispatchers.IO) {
            // For example, category "Pop" and title "Song" give "Pop_Song". With no Tracks
            // category, the title is used alone.
            val newTrackTitle = categoryName?.let { "${it}_${trackData.title}" } ?: trackData.title
            val status = sdkDownloadManager.download(trackData.uri, newTrackTitle)
            when (status) {
                is Result.Data -> {
                    val downloadedTrackData = when (status.data) {
                        Uri.EMPTY -> {
                            // track was not downloaded
                            trackData
                        }
                        else -> {
                            // The copy points at the saved file, uses the new title and is marked
                            // LOCAL, which makes FinishDownloadingTrack record it as
                            // downloadedTrack.
                            trackData.copy(
                                    title = newTrackTitle,
                                    uri = status.data,
                                    source = TrackSource.LOCAL,
                            )
                        }
                    }
                    typeActionFlow.tryEmit(AudioBrowserTypeAction.FinishDownloadingTrack(downloadedTrackData))
                }
                is Result.Failure -> {
                    val loadingStatus = LoadingStatus.Error(status.exception)
                    typeActionFlow.tryEmit(AudioBrowserTypeAction.SetLoadingStatus(loadingStatus))
                }
            }
        }
    }

    /**
     * Clearing the field after cancel means a later cancel with nothing running is a no-op.
     */
    private fun cancelTrackDownloadingInternal() {
        downloadTrackJob?.cancel()
        downloadTrackJob = null
    }

    /**
     * Requires a non-empty stack unless replaceExisting is set. The scan calls getNewState only
     * when the stack is non-empty. When replacing, the top is popped and its lastChosenItem is
     * carried over. Otherwise the parent's lastChosenItem is set to the opened category before the
     * new level is pushed, with search cleared and InProgress shown.
     */
    private fun Stack<AudioBrowserState>.getNewState(action: AudioBrowserStateAction.OpenCategory) {
        val trackCategory = action.data.trackCategory
        val contentData = if (trackCategory.hasSubCategories) {
            ContentData.Categories(category = trackCategory)
        } else {
            ContentData.Tracks(category = trackCategory)
        }
        val lastChosenItem = when {
            action.replaceExisting && this.isNotEmpty()-> {
                pop().lastChosenItem
            }
            else -> {
                val updatedCategory = this.peek().copy(
                        lastChosenItem = BrowserTrackData.Category(action.data.trackCategory)
                )
                pop()
                push(updatedCategory)
                null
            }
        }
        val newState = AudioBrowserState(
                loadingStatus = LoadingStatus.InProgress,
                contentData = contentData,
                searchQuery = "",
                selectedTrack = null,
                downloadedTrack = null,
                lastChosenItem = lastChosenItem
        )
        push(newState)
    }

    companion object {
        private const val TAG = "AudioBrowserViewModel"

        /**
         * Used by the debounce on searchQueryChannel.
         */
        private const val SEARCH_QUERY_DELAY_MS = 200L
        /**
         * Loads that finish faster than this never show the InProgress status.
         */
        private const val SHOW_PROGRESS_DELAY_MS = 300L
    }
}
