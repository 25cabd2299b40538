/*
 * Rebuilds a stack of editor, trimmer and camera screens from the last saved session and stores
 * music effects for recorded videos in the session params file. Each public method starts its work
 * in a coroutine on the IO dispatcher and returns at once. Results come back either through
 * lastSessionData or as JSON written by SessionJsonSerializer. For trimmed recordings,
 * calculateResultAudioList first merges the camera-sourced ranges into timeline spans with offsets
 * into the audio source. buildMusicEffects then turns those spans into effects laid end to end.
 */
package com.fenriro.sdk.ve.flow.session

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.cameraui.data.CameraSessionHelper
import com.fenriro.sdk.cameraui.session.CameraSessionProvider
import com.fenriro.sdk.cameraui.session.CameraSessionType
import com.fenriro.sdk.cameraui.ui.CameraFragment
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.Session
import com.fenriro.sdk.core.data.SessionParamsProvider
import com.fenriro.sdk.core.data.SessionType
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.toVideoRecordRange
import com.fenriro.sdk.ve.player.MusicEffect
import com.fenriro.sdk.veui.data.SessionJsonSerializer
import com.fenriro.sdk.veui.data.SessionJsonSerializerHelper
import com.fenriro.sdk.veui.domain.EditorArgs
import com.fenriro.sdk.veui.session.EditorSessionProvider
import com.fenriro.sdk.veui.session.VideoTrimmerSessionProvider
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import com.fenriro.sdk.veui.ui.trimmer.VideoTrimmerFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Stack

class SessionManager(
    private val cameraSessionHelper: CameraSessionHelper,
    private val sessionParamsProvider: SessionParamsProvider,
    private val editorSessionProvider: EditorSessionProvider,
    private val videoTrimmerSessionProvider: VideoTrimmerSessionProvider,
    private val cameraSessionProvider: CameraSessionProvider,
    private val editorSessionHelper: EditorSessionHelper
) {

    /**
     * Work launched here runs on the IO dispatcher, so every call site gets control back before
     * that work finishes.
     */
    private val scope = CoroutineScope(CoroutineDispatcherProvider.IO)
    private val _lastSessionData = MutableLiveData<Event<RestoreSessionArgs>>()
    /**
     * Only a read-only view is exposed; the value is posted from the background coroutine in
     * loadLastSession.
     */
    internal val lastSessionData: LiveData<Event<RestoreSessionArgs>> = _lastSessionData

    /**
     * The result arrives asynchronously through lastSessionData, which is why postValue is used
     * instead of setValue from the IO thread; forceRestore is only passed through.
     */
    fun loadLastSession(forceRestore: Boolean) {
        scope.launch {
            _lastSessionData.postValue(
                Event(
                    RestoreSessionArgs(
                        toFragments(cameraSessionHelper.lastSession),
                        forceRestore
                    )
                )
            )
        }
    }

    /**
     * A null audioTrackData does nothing. Otherwise one effect covers the summed duration of all
     * videos, with zero start, source and track offsets. For example, videos of 2000 and 3000 ms
     * give one 5000 ms effect.
     */
    fun addCameraTrackToMusicEffects(videos: List<VideoDetails>, audioTrackData: TrackData?) {
        audioTrackData?.let {
            scope.launch {
                val videosTime = videos.sumOf { it.durationMs }
                val audioTrack =
                    editorSessionHelper.buildEditorMusicEffect(audioTrackData, 0L, 0L, videosTime, 0L)
                val musicEffectsToSerialize = SessionJsonSerializerHelper.prepareMusicEffectsForSerialization(listOf(audioTrack))
                SessionJsonSerializer.serializeMusicEffects(
                    sessionParamsProvider.sessionParamsFile,
                    musicEffectsToSerialize
                )
            }
        }
    }

    // Builds music effects for the camera-recorded parts of the ranges
    // and stores them with the session params
    fun addTrimmedCameraTrackToMusicEffects(recordRanges: List<VideoRecordRange>, audioTrackData: TrackData?) {
        // With a null audioTrackData the result list is empty, and an empty effect list is still
        // serialized.
        scope.launch {
            val result = calculateResultAudioList(recordRanges, audioTrackData)
            val resultAudios = buildMusicEffects(result)
            val musicEffectsToSerialize = SessionJsonSerializerHelper.prepareMusicEffectsForSerialization(resultAudios)
            SessionJsonSerializer.serializeMusicEffects(
                sessionParamsProvider.sessionParamsFile,
                musicEffectsToSerialize
            )
        }
    }

    // build fragments depend on type
    private fun toFragments(sessions: Stack<Session>): Stack<SdkBaseFragment> {
        val fragments = Stack<SdkBaseFragment>()
        // Drains the given stack. Sessions are pushed in pop order, so the top input session ends
        // up at the bottom of the result.
        while (sessions.isNotEmpty()) {
            val session = sessions.pop()
            val videos = VideoRangeList(
                session.videoRecords
                    .map { it.toVideoRecordRange() })
            val audio = session.musicTrack
            when (session.type) {
                SessionType.EDITOR -> {
                    fragments.push(EditorFragment.newInstance(EditorArgs(videos)))
                    editorSessionProvider.restoreSession()
                }
                SessionType.TRIMMER -> {
                    fragments.push(VideoTrimmerFragment.newInstance(videos, audio, false, true))
                    videoTrimmerSessionProvider.restoreSession()
                }
                SessionType.CAMERA -> {
                    // Camera sessions without recordings add no fragment and skip restoring the
                    // camera provider.
                    if (session.videoRecords.isNotEmpty()) {
                        fragments.push(
                            CameraFragment.newInstance(
                                session.musicTrack,
                                Uri.EMPTY, sessionType = CameraSessionType.RESTORED_SESSION
                            )
                        )
                        cameraSessionProvider.restoreSession()
                    }
                }
                else -> {
                }
            }
        }
        return fragments
    }

    /**
     * A null range counts as not from the camera, so it gets no audio.
     */
    private fun shouldPlayAudioTrack(videoRecordRange: VideoRecordRange?) =
        videoRecordRange?.let { isFromCamera(videoRecordRange) } == true

    /**
     * A plain substring test of the URI string against the camera storage path.
     */
    private fun isFromCamera(videoRecordRange: VideoRecordRange) =
        videoRecordRange.sourceUri.toString()
            .contains(editorSessionHelper.cameraStorage.path)

    /**
     * Returns one TrackInfo per run of adjacent camera ranges; a null audioTrackData yields an
     * empty list.
     */
    private fun calculateResultAudioList(
        videoRecordRanges: List<VideoRecordRange>,
        audioTrackData: TrackData?
    ): List<TrackInfo> {
        return if (audioTrackData != null) {
            var durationAccumulator = 0L
            var sourceAudioOffset = 0L
            // durationAccumulator is the timeline start of the current range, and each pair holds
            // a timeline span with its audio source offset. Example: camera 3000 ms, imported 2000
            // ms, camera 4000 ms gives 0..3000 at source 0, then 5000..9000 at source 3000. The
            // audio resumes where the previous span stopped instead of skipping the imported gap.
            val rangeList = videoRecordRanges
                .fold<VideoRecordRange, MutableList<Pair<LongRange, Long>>>(mutableListOf()) { acc, videoRecordRange ->
                    val lastValue = acc.lastOrNull()
                    if (shouldPlayAudioTrack(videoRecordRange)) {
                        // A span that ends exactly at the current position means the previous
                        // range was also from the camera, so the span is extended instead of
                        // starting a new one.
                        if (lastValue != null && lastValue.first.last == durationAccumulator) {
                            val newRange = LongRange(
                                start = lastValue.first.first,
                                endInclusive = lastValue.first.last + videoRecordRange.providePlaybackDurationMs()
                            )
                            acc[acc.lastIndex] = Pair(newRange, lastValue.second)
                        } else {
                            sourceAudioOffset = lastValue?.second ?: 0L
                            val range = LongRange(
                                durationAccumulator,
                                durationAccumulator + videoRecordRange.providePlaybackDurationMs()
                            )
                            // The previous span's length added to its own source offset keeps the
                            // audio continuous across gaps.
                            val soundOffset =
                                lastValue?.let { it.first.last - it.first.first } ?: 0L
                            acc.add(Pair(range, sourceAudioOffset + soundOffset))
                        }
                    }
                    durationAccumulator += videoRecordRange.providePlaybackDurationMs()
                    acc
                }
            rangeList
                .map { record ->
                    TrackInfo(
                        audioTrackData,
                        record.first.first,
                        record.second,
                        record.first.last - record.first.first
                    )
                }
        } else listOf()
    }

    /**
     * Effects are built in list order. Each one's trackOffset is the sum of the effect durations
     * before it.
     */
    private suspend fun buildMusicEffects(trackInfos: List<TrackInfo>) =
        mutableListOf<MusicEffect>().apply {
            var offset = 0L
            trackInfos.forEach {
                val track = editorSessionHelper.buildEditorMusicEffect(
                    it.trackData,
                    it.startOffsetMs,
                    it.startOffsetMsOnSource,
                    it.durationMs,
                    trackOffset = offset
                )
                // Uses the built effect's duration, not the requested durationMs, to place the
                // next effect.
                offset += track.effectDurationMs
                add(track)
            }
        }

}
