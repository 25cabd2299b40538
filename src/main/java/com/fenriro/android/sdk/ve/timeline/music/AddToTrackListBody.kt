/*
 * Adds a chosen music track to the timeline at the current player position. It finds a timeline
 * index, limits the effect to the duration calculateEffectDurationMs allows, and builds an effect
 * adjusted by the speed stack. The effect then goes to the main thread twice: addTrackListMainStep
 * gets it first without wave data, and addTrackListFinalStep gets the copy that
 * getMusicEffectWithWaveData returns.
 */
package com.fenriro.android.sdk.ve.timeline.music

import android.os.ParcelUuid
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.recalculateEffect
import java.util.UUID
import kotlinx.coroutines.withContext

internal suspend fun MusicEditorViewModel.addToTrackListBody(track: TrackData) {
    // A missing player position is treated as 0, so the track starts at the timeline's beginning.
    val currentPositionMs = playerPositionMsData.value ?: 0
    val audioDuration = musicDataExtractor.extractDurationMs(track.localUri)
    val startPositionMs = currentPositionMs.toLong()
    val timelineEffectIndex = calculateTimelineIndex(
        currentMusicEffects = currentEffects,
        startPositionMs = startPositionMs,
        minDurationMs = musicEditorConfig.minAudioDurationMs
    ) ?: return

    // A track that is already on the timeline (same track.id) gets a new UUID
    val existingEffect = currentEffects.find { it.uuid.uuid == track.id }
    // A repeated track keeps track.id as its UUID only the first time, so two effects never share
    // one.
    val effectUuid = if (existingEffect != null) UUID.randomUUID() else track.id

    val durationAvailableMs = calculateEffectDurationMs(
        timelineIndex = timelineEffectIndex,
        startPositionMs = startPositionMs,
        totalDurationMs = audioDuration
    )
    // Tracks whose allowed duration falls below minAudioDurationMs are dropped.
    if (durationAvailableMs < musicEditorConfig.minAudioDurationMs) {
        return
    }

    // sourceDurationMs and durationMsBeforeTrim take the allowed duration, while effectDurationMs
    // keeps the full audio length.
    val effect = EditorMusicEffect(
        uuid = ParcelUuid(effectUuid),
        sourceUri = track.localUri,
        sourceDurationMs = durationAvailableMs,
        startOnTimelineMs = startPositionMs,
        durationMsBeforeTrim = durationAvailableMs,
        startOnSourceMs = 0L,
        speed = 1.0f,
        timelineIndex = timelineEffectIndex,
        playUri = track.localUri,
        effectDurationMs = audioDuration,
        sourceTitle = track.title,
        type = MusicEffectType.TRACK
    ).recalculateEffect(effectsRepository.effects.speedStack)

    // For a duplicate, this keeps the new copy rather than the effect already on the timeline.
    lastAddedMusicEffect = effect
    withContext(CoroutineDispatcherProvider.main) {
        addTrackListMainStep(effect)
    }

    // Wave data is built off the main thread, between the two main-thread steps.
    val preparedEffect = effect.getMusicEffectWithWaveData()
    withContext(CoroutineDispatcherProvider.main) {
        addTrackListFinalStep(preparedEffect)
    }
}
