/*
 * Plays a list of clipped video ranges through one ExoPlayer and keeps a MusicEffectChoreographer
 * in step with it, all behind the PlayerWrapper interface. Each video range becomes one item in a
 * concatenated source, so a window index is also an index into videoRanges. Music timing uses a
 * total position: the duration of all earlier ranges plus the position inside the current window.
 * Decode params are cached per mediaId and recalculated when the window changes, the draw size
 * changes or the video size changes. Until init has built the player, video calls do nothing.
 */
package com.fenriro.sdk.playback

import android.content.Context
import android.os.ParcelUuid
import android.util.Size
import android.view.Surface
import com.fenriro.sdk.core.data.MusicPlaybackParams
import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.ext.getMediaFormat
import com.fenriro.sdk.ve.ext.mapToVeError
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.player.MusicEffect
import com.fenriro.sdk.ve.player.NeedExtraPositionUpdate
import com.fenriro.sdk.ve.player.PlaybackErrorListener
import com.fenriro.sdk.ve.player.PlayerSeekStrategy
import com.fenriro.sdk.ve.player.PlayerWrapper
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.video.VideoSize
import kotlin.math.min

class VideoExoPlayerWrapper(
    private val context: Context,
    musicPlaybackParams: MusicPlaybackParams
) : PlayerWrapper {

    companion object {
        private const val TAG = "VideoExoPlayerWrapper"
    }

    /**
     * Read once at construction. When true, putMusicEffect sends the video back to the start of
     * the first window.
     */
    private val shouldRestartAfterPutEffect = musicPlaybackParams.shouldRestartAfterPutEffect

    private var videoPlayer: ExoPlayer? = null
    private var musicPlayer: MusicEffectChoreographer? = null

    private val videoRanges = mutableListOf<VideoRecordRange>()
    private val musicEffects = mutableListOf<MusicEffect>()

    private var extraPositionUpdateListener: NeedExtraPositionUpdate? = null
    private var playbackErrorListener: PlaybackErrorListener? = null

    /**
     * Records whether the caller asked to play, so init and putVideoRanges can restore
     * playWhenReady after rebuilding the player or its source.
     */
    private var isVideoPlaying = false

    /**
     * Kept apart from the player's volume so unmuteAudio and init can restore it after muteAudio
     * sets the player to 0.
     */
    private var videoVolume = 0f

    /**
     * Starts at -1, which no real window index matches, so the first updatePlayerPosition call
     * always calculates decode params.
     */
    private var currentWindow = -1

    /**
     * Also compared against the cached params in calculateDecodeParams to decide whether they are
     * stale.
     */
    private var drawSize: Size = Size(720, 1280)
    // Mapping between mediaId and related decode params
    private val decodeParamsMap = mutableMapOf<ParcelUuid, DecodeParams>()

    /**
     * Releases any previous player before building a new one. The surface may be null.
     */
    override fun init(surface: Surface?) {
        videoPlayer?.release()
        val trackSelector = DefaultTrackSelector(
            context,
            AdaptiveTrackSelection.Factory()
        )

        val renderersFactory = DefaultRenderersFactory(context).apply {
            // Lets ExoPlayer try another decoder if the preferred one fails to initialise.
            setEnableDecoderFallback(true)
        }
        videoPlayer = SimpleExoPlayer.Builder(context, renderersFactory)
            .setTrackSelector(trackSelector).build().apply {
                prepare()
                repeatMode = Player.REPEAT_MODE_ALL
                setVideoSurface(surface)
                volume = videoVolume
                addListener(playerListener)
            }
        videoPlayer?.playWhenReady = isVideoPlaying
    }

    /**
     * Keeps the ranges even when no player exists, but the built source reaches only an existing
     * player. Range order must match window order.
     */
    override fun putVideoRanges(videoRanges: List<VideoRecordRange>) {
        this.videoRanges.apply {
            clear()
            addAll(videoRanges)
        }

        val mediaSource = prepareMediaSource(videoRanges)

        videoPlayer?.apply {
            clearMediaItems()
            setMediaSource(mediaSource)
            playWhenReady = isVideoPlaying
        }
    }

    /**
     * Replaces the whole effect set with a fresh choreographer. If playback was requested, music
     * starts at the current total position.
     */
    override fun setMusicEffects(effects: List<MusicEffect>) {
        musicEffects.clear()
        musicEffects.addAll(effects)
        musicPlayer?.release()
        musicPlayer = MusicEffectChoreographer(context).apply {
            setupWithMusicEffectList(musicEffects)
        }

        if (isVideoPlaying) {
            musicPlayer?.videoHasStarted(getCurrentPlayerPosition())
        }
    }

    /**
     * Updates the effect by uuid, or adds it. The choreographer is updated only if one exists.
     */
    override fun putMusicEffect(musicEffect: MusicEffect) {
        addEffectToList(musicEffect)
        musicPlayer?.let { player ->
            player.putMusicEffect(musicEffect)
            if (shouldRestartAfterPutEffect) {
                videoPlayer?.seekTo(0, 0)
            }
            // Uses the player's real playing state rather than isVideoPlaying. A paused or
            // buffering player does not start the music here.
            if (videoPlayer?.isPlaying == true) {
                player.videoHasStarted(getCurrentPlayerPosition())
            }
        }
    }

    override fun removeMusicEffect(musicEffectId: ParcelUuid) {
        musicEffects.removeAll { it.uuid == musicEffectId }
        musicPlayer?.removeMusicEffect(musicEffectId)
    }

    override fun clearMusicEffects() {
        musicEffects.clear()
        musicPlayer?.release()
        musicPlayer = null
    }

    override fun muteAudio() {
        // The stored effect volumes stay untouched, so unmuteAudio can restore each effect's own
        // volume.
        musicEffects.forEach {
            setMusicEffectVolume(it.uuid, 0f)
        }
        videoPlayer?.volume = 0f
    }

    override fun unmuteAudio() {
        musicEffects.forEach {
            setMusicEffectVolume(it.uuid, it.volume)
        }
        videoPlayer?.volume = videoVolume
    }

    /**
     * Only forwards the value. The MusicEffect list keeps its old volume, and unmuteAudio restores
     * that one.
     */
    override fun setMusicEffectVolume(musicEffectId: ParcelUuid, volumeMusic: Float) {
        musicPlayer?.setVolume(musicEffectId, volumeMusic)
    }

    /**
     * Stores the volume so later unmute and init calls reapply it.
     */
    override fun setVideoVolume(volumeVideo: Float) {
        videoPlayer?.volume = volumeVideo
        videoVolume = volumeVideo
    }

    override fun setSpeed(speedValue: Float) {
        videoPlayer?.playbackParameters = PlaybackParameters(speedValue)
    }

    override fun setNeedExtraPositionUpdate(needExtraPositionUpdate: NeedExtraPositionUpdate) {
        extraPositionUpdateListener = needExtraPositionUpdate
    }

    /**
     * Clamps the position to the duration when the duration is known. For example, a duration of
     * 5000 and a position of 5020 gives 5000. When the duration is C.TIME_UNSET, the raw position
     * is used.
     */
    override fun getCurrentTimeBundle(): TimeBundle? =
        videoPlayer?.let {
            TimeBundle(
                window = it.currentWindowIndex,
                time = (if (it.duration == C.TIME_UNSET) it.currentPosition
                        else min(it.duration, it.currentPosition)).toInt()
            )
        }

    override fun getCurrentVideoRecordRange(): VideoRecordRange? =
        videoPlayer?.let { videoRanges.getOrNull(it.currentWindowIndex) }

    override fun updatePlayerPosition(posInWindow: Int, totalPos: Int) {
        // The choreographer receives the position inside the window, not the total position.
        musicPlayer?.updatePlayerPosition(posInWindow)
        videoPlayer?.let {
            // При смене медиа айтема пересчитываем параметры декодирования
            if (currentWindow != it.currentWindowIndex) {
                currentWindow = it.currentWindowIndex
                calculateDecodeParams()
            }
        }
    }

    override fun play(isRepeat: Boolean) {
        videoPlayer?.apply {
            // isRepeat chooses whether the whole concatenated sequence loops or stops at its end.
            repeatMode = if (isRepeat) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
            playWhenReady = true
            isVideoPlaying = true
            // Runs inside apply, so music starts only when a video player exists.
            musicPlayer?.videoHasStarted(getCurrentPlayerPosition())
        }
    }

    override fun pause() {
        videoPlayer?.apply {
            playWhenReady = false
            isVideoPlaying = false
        }
        // Stops the music even when there is no video player.
        musicPlayer?.videoHasStopped()
    }

    override fun rewind() {
        // Goes to the start of the first window and restarts the music from its beginning.
        videoPlayer?.seekTo(0, 0)
        musicPlayer?.restart()
    }

    /**
     * Video seeks by window and offset, while music seeks by total position. The caller must pass
     * values that describe the same moment.
     */
    override fun seekTo(window: Int, posInWindow: Int, totalPos: Int) {
        videoPlayer?.seekTo(window, posInWindow.toLong())
        musicPlayer?.seekTo(totalPos.toLong())
    }

    override fun setSeekStrategy(strategy: PlayerSeekStrategy) {
        // FAST seeks to the nearest sync frame. ACCURATE seeks to the exact position.
        val parameters = when(strategy) {
            PlayerSeekStrategy.FAST -> SeekParameters.CLOSEST_SYNC
            PlayerSeekStrategy.ACCURATE -> SeekParameters.EXACT
        }
        videoPlayer?.setSeekParameters(parameters)
        musicPlayer?.setSeekParameters(parameters)
    }

    override fun isPlaying(): Boolean = videoPlayer?.isPlaying == true

    /**
     * Clears the music through clearMusicEffects, which also empties the effect list. The ranges
     * and the position listener are kept.
     */
    override fun release() {
        videoPlayer?.release()
        clearMusicEffects()
        videoPlayer = null
        playbackErrorListener = null
    }

    override fun setErrorListener(listener: PlaybackErrorListener) {
        playbackErrorListener = listener
    }

    override fun setDrawSize(size: Size) {
        drawSize = size
        calculateDecodeParams()
    }

    /**
     * Precondition: a current range must exist, otherwise requireNotNull throws. getValue throws
     * if the calculation could not read the media format and so left no entry.
     */
    override fun getDecodeParams(): DecodeParams {
        // Находим нужные параметры из mapping
        val currentVideoRecordRange = getCurrentVideoRecordRange()
        requireNotNull(currentVideoRecordRange)
        if (!decodeParamsMap.containsKey(currentVideoRecordRange.mediaId)) {
            //Мы не нашли. Пытаемся произвести рассчет
            calculateDecodeParams()
        }
        return decodeParamsMap.getValue(currentVideoRecordRange.mediaId)
    }

    private fun prepareMediaSource(videoRanges: List<VideoRecordRange>): MediaSource {
        val mediaSourceFactory = DefaultMediaSourceFactory(context)
        // The atomic flag makes the concatenation act as one unit for repeat and shuffle. Each
        // range still keeps its own window.
        val concatMediaSource = ConcatenatingMediaSource(true).apply {
            for (videoRange in videoRanges) {
                // Clips the source to playFromMs..playToMs, so position 0 in the window is
                // playFromMs in the file.
                val mediaItem = MediaItem.Builder()
                    .setUri(videoRange.sourceUri)
                    .setClipStartPositionMs(videoRange.playFromMs)
                    .setClipEndPositionMs(videoRange.playToMs)
                    .build()
                val mediaSource = mediaSourceFactory.createMediaSource(mediaItem)
                this.addMediaSource(mediaSource)
            }
        }
        return concatMediaSource
    }

    private val playerListener = object : Player.Listener {

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            // An automatic move back to window 0 means REPEAT_MODE_ALL has looped the list, so the
            // music restarts to match. A manual seek does not take this path.
            if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION &&
                newPosition.windowIndex == 0
            ) {
                musicPlayer?.restart()
            }
        }

        override fun onPlaybackStateChanged(state: Int) {
            // The end state is reached only when the list is not repeating. Music stops and the
            // listener learns that playback ended.
            if (state == Player.STATE_ENDED) {
                musicPlayer?.videoHasStopped()
                extraPositionUpdateListener?.playEnded()
            }
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            // If params for the current media are cached and neither the draw size nor the draw
            // params changed, this only reapplies rotation.
            calculateDecodeParams()
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // Maps the ExoPlayer error to the VE error type before passing it on.
            playbackErrorListener?.onError(error.mapToVeError())
        }
    }

    private fun addEffectToList(musicEffect: MusicEffect) {
        // Replaces the effect in place to keep its list position. Otherwise it appends the effect.
        val index = musicEffects.indexOfFirst { it.uuid == musicEffect.uuid }
        if (index > -1) {
            musicEffects[index] = musicEffect
        } else {
            musicEffects.add(musicEffect)
        }
    }

    private fun getCurrentPlayerPosition(): Long {
        val player = videoPlayer ?: return 0L
        // Example: in window 2, if calculateDuration gives 5000 for the first two ranges and the
        // window position is 1200, the result is 6200.
        return videoRanges.take(player.currentWindowIndex).calculateDuration() +
                player.currentPosition
    }

    /**
     * Does nothing without a current range. The cache is keyed by mediaId, so ranges that share a
     * mediaId share params.
     */
    private fun calculateDecodeParams() {
        val currentVideoRecordRange = getCurrentVideoRecordRange() ?: return
        // Находим параметры для текущего видео
        val decodeParams = decodeParamsMap[currentVideoRecordRange.mediaId]

        //Проверяем по параметрам, которые мы использовали
        val shouldRecalculate = decodeParams?.let {
            // A missing entry, or a drawSize or drawParams differing from those used to build the
            // entry, forces recalculation.
            drawSize != it.drawSize ||
                    currentVideoRecordRange.drawParams != it.drawParams
        } ?: true

        if (!shouldRecalculate) {
            // используем кэш, чтобы избежать ненужных расчетов.
            decodeParams?.applyExternalRotate(currentVideoRecordRange.rotation.angle)
            return
        }

        // Получает метаданные для текущего видеофайла
        val mediaFormat = context.getMediaFormat(currentVideoRecordRange.sourceUri)
            ?: // if we cannot get media format then we do nothing
            return

        // The new params store the drawSize and drawParams that later staleness checks compare
        // against.
        DecodeParams(
            mediaFormat,
            currentVideoRecordRange.drawParams,
            drawSize,
        ).also {
            it.applyExternalRotate(currentVideoRecordRange.rotation.angle)
            decodeParamsMap[currentVideoRecordRange.mediaId] = it
        }
    }
}
