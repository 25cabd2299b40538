/*
 * Drives the cover-picking screen. A cover can come from a frame of the edited timeline, taken as
 * a player screenshot, or from an external gallery image. It also fills a thumbnail strip from a
 * background collector thread. setup binds the player and durationHelper to the timeline in
 * exportParamsHolder, and seeking depends on it. setThumbParams starts a collector whose metadata
 * fills thumbnailsStartIndices. Each bitmap's per-range index is then offset by that map into one
 * index across the whole strip. _externalPhotoData is shared by takeCover, the screenshot callback
 * and the gallery methods.
 */
package com.fenriro.sdk.veui.ui.cover

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import android.view.SurfaceHolder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.domain.ActionHandler
import com.fenriro.sdk.core.ext.isNullOrEmpty
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.player.PlaybackError
import com.fenriro.sdk.ve.player.VideoEditorPlayer
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ThumbParams
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ThumbVideoRequestParams
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ThumbnailResult
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageHandler
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.ExportParamsHolder
import com.fenriro.sdk.veui.domain.CoverDataState
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlin.collections.IndexedValue

class CoverImageViewModel(
    private val context: Context,
    private val sessionHelper: EditorSessionHelper,
    private val exportParamsHolder: ExportParamsHolder,
    private val mediaDataGalleryValidator: MediaDataGalleryValidator,
    private val videoEditorPlayer: VideoEditorPlayer,
    val actionHandler: ActionHandler
) : EditorBaseViewModel(), VideoThumbsMessageConsumer {
    /**
     * Handler of the running collector thread, or null when none runs. setThumbParams replaces it
     * and stopVideoThumbsThread clears it.
     */
    private var thumbsCollectorHandler: ThumbCollectorHandler? = null

    private val _videoCoverData: MutableLiveData<Event<CoverDataState>> =
        MutableLiveData(Event(CoverDataState.Stopped))
    /**
     * Uri.EMPTY means no external or captured picture is held, and takeCover tests for exactly
     * that.
     */
    private val _externalPhotoData: MutableLiveData<Uri> = MutableLiveData(Uri.EMPTY)
    private val _thumbnailsMetaData = MutableLiveData<ResultVideoThumbsMeta>()

    /**
     * Maps each video range's uuid to the position of its first thumbnail in the combined strip.
     */
    internal var thumbnailsStartIndices: Map<ParcelUuid, Int> = mapOf()
    /**
     * With no replay and a buffer of one, an emit made while nobody collects is dropped rather
     * than stored.
     */
    internal val thumbnailsBitmapChannel =
        MutableSharedFlow<IndexedValue<Bitmap?>?>(extraBufferCapacity = 1)

    private val thumbsCollectorMessageHandler = VideoThumbsMessageHandler(this)
    private val _playbackError = MutableLiveData<Event<String>>()

    private val durationHelper = DurationHelper()

    private val videoEditorPlayerCallback: VideoEditorPlayer.Callback =
        object : VideoEditorPlayer.Callback {
            override fun onVideoPlaybackError(error: PlaybackError) {
                Log.e(TAG, "Playback error: $error")
                _playbackError.postValue(
                    Event(context.resources.getString(R.string.err_playback))
                )
            }

            // If saving returns null, Uri.EMPTY is used, so the Success can carry an empty Uri.
            // postValue may be called from any thread.
            override fun onScreenshotTaken(bmp: Bitmap) {
                val screenshotUri = sessionHelper.saveCoverPicture(bmp) ?: Uri.EMPTY
                _externalPhotoData.postValue(screenshotUri)
                _videoCoverData.postValue(Event(CoverDataState.Success(screenshotUri)))
            }
        }


    val videoCoverData: LiveData<Event<CoverDataState>>
        get() = _videoCoverData
    val externalPhotoData: LiveData<Uri>
        get() = _externalPhotoData
    val thumbnailsMetaData: LiveData<ResultVideoThumbsMeta>
        get() = _thumbnailsMetaData
    /**
     * Each read of this getter builds a new LiveData from the flow, so observers should read it
     * once.
     */
    val thumbnailsBitmapData: LiveData<IndexedValue<Bitmap?>?>
        get() = thumbnailsBitmapChannel.asLiveData()
    val playbackError: LiveData<Event<String>>
        get() = _playbackError

    /**
     * Stops the thumbnail thread and releases the player when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        releaseResources()
    }

    override fun handleVideoThumbsMeta(result: ResultVideoThumbsMeta) {
        // Counts 4, 6 and 5 give the list [4, 6] after dropLast, then [4, 10] after the running
        // sum, then [0, 4, 10] once 0 is prepended. A single range yields [0], and no ranges yield
        // an empty map.
        val cumulativeOffsets =
            listOf(0) + result.videoRangesThumbsMeta.dropLast(1).map { it.thumbsCount }.runningReduce { acc, v -> acc + v }
        thumbnailsStartIndices =
            result.videoRangesThumbsMeta.map { it.uuid }.zip(cumulativeOffsets).toMap()
        _thumbnailsMetaData.value = result
    }

    override fun handleIndexedThumbBitmap(data: ThumbnailResult) {
        viewModelScope.launch(Dispatchers.IO) {
            // An unknown uuid falls back to offset 0. With the offsets above, local index 2 of the
            // second range becomes 6.
            val startOffset = (thumbnailsStartIndices[data.videoRangeUuid] ?: 0)
            val globalIndex = startOffset + data.localIndex
            thumbnailsBitmapChannel.emit(IndexedValue(globalIndex, data.thumbnail))
        }
    }

    fun setup(surfaceHolder: SurfaceHolder) {
        // Without export params, nothing is prepared and durationHelper keeps its old ranges.
        val timeline = exportParamsHolder.exportTaskParams ?: return
        // The duration helper is set even when prepare fails, so seeking still computes positions.
        if (videoEditorPlayer.prepare(timeline.coverFrameSize)) {
            videoEditorPlayer.setCallback(videoEditorPlayerCallback)
            videoEditorPlayer.setSurfaceHolder(surfaceHolder)
            videoEditorPlayer.setEffects(timeline.effects.toList())
            videoEditorPlayer.setVideoRanges(timeline.videoRanges.data)
        } else {
            _playbackError.value = Event(
                context.resources.getString(R.string.err_editor_player_initializer)
            )
        }

        durationHelper.setVideoRanges(timeline.videoRanges.data)
    }

    fun setVideoProgress(progress: Double) {
        // A total of 20000 and a progress of 0.25 seek to 5000.
        videoEditorPlayer.seekTo((durationHelper.getTotalDuration() * progress).toInt())
    }

    fun setVideoPosition(positionMs: Long) {
        videoEditorPlayer.seekTo(positionMs.toInt())
    }

    /**
     * A held external photo wins at once. Otherwise the state goes to Progress and is finished
     * later by onScreenshotTaken.
     */
    fun takeCover() {
        val photo = externalPhotoData.value ?: Uri.EMPTY
        if (photo != Uri.EMPTY) {
            _videoCoverData.value = Event(CoverDataState.Success(photo))
            _externalPhotoData.value = photo
        } else {
            _videoCoverData.value = Event(CoverDataState.Progress)
            videoEditorPlayer.takeScreenshot()
        }
    }

    /**
     * Resets cover state to stopped
     */
    fun stopCoverProgress() {
        _videoCoverData.value = Event(CoverDataState.Stopped)
    }

    /**
     * Returns true when nothing was chosen and false only when the validator rejects the file. A
     * valid file is copied into the cache dir and its saved Uri becomes the external photo.
     */
    fun onExternalPhotoChosen(source: Uri?, contentResolver: ContentResolver): Boolean {
        if (source == null || source.isNullOrEmpty) {
            return true
        }
        if (mediaDataGalleryValidator.getValidationResult(source) != MediaValidationResultType.VALID_FILE) {
            return false
        }
        _externalPhotoData.value = sessionHelper.saveExternalFile(
            source,
            context.cacheDir,
            contentResolver
        )
        return true
    }

    fun removeExternalPhoto() {
        _externalPhotoData.value = Uri.EMPTY
    }

    fun setThumbParams(imagesCountPerScreen: Int) {
        val timeline = exportParamsHolder.exportTaskParams ?: return

        val thumbnailsParams = ThumbParams(
            0,
            0,
            imagesCountPerScreen.toDouble(),
            Long.MAX_VALUE
        )

        // The earlier collector is shut down first, so only one thread feeds the message handler.
        stopVideoThumbsThread()

        // Each video range becomes a request limited to its playFromMs..playToMs window.
        val thumbVideoParams = timeline.videoRanges.data.map {
            ThumbVideoRequestParams(
                it.mediaId,
                it.sourceUri,
                it.playFromMs..it.playToMs,
                it.rotation
            )
        }

        thumbsCollectorHandler = ThumbCollectorThread(
            context,
            thumbnailsParams,
            thumbVideoParams,
            thumbsCollectorMessageHandler
        ).startAndGetHandler()
        // Results come back through thumbsCollectorMessageHandler into handleVideoThumbsMeta and
        // handleIndexedThumbBitmap.
        thumbsCollectorHandler?.sendCollectAll()
    }

    /**
     * Stops thumbnails collection and releases the player
     */
    fun releaseResources() {
        stopVideoThumbsThread()
        videoEditorPlayer.release()
    }

    /**
     * With no handler held, nothing is sent.
     */
    fun stopVideoThumbsThread() {
        thumbsCollectorHandler?.sendShutdown()
        thumbsCollectorHandler = null
    }

    companion object {
        const val TAG = "CoverImageViewModel"
    }
}
