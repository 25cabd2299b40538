/*
 * Adds a finished voice recording to the timeline at the recording's own start position. It uses
 * the minVoiceRecordingMs limit instead of the music limit. It also takes the waveform straight
 * from the file before the effect is built, so a single main-thread step, addVoiceRecordMainStep,
 * receives a complete effect. A missing file, no free index, or too short an allowed duration each
 * end the call without adding anything.
 */
package com.fenriro.android.sdk.ve.timeline.music

import androidx.core.net.toUri
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.veui.domain.VoiceRecord
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.recalculateEffect
import java.io.File
import kotlinx.coroutines.withContext

internal suspend fun MusicEditorViewModel.addVoiceRecordToTrackListBody(voiceRecord: VoiceRecord) {
    // The title is generated before the file is checked.
    val title = generateVoiceRecordTitle("%02d", "vr-", "voice_record")
    val file = File(voiceRecord.voiceRecordingFilepath)
    if (!file.exists()) {
        // trying to add not existing file
        return
    }
    val uri = file.toUri()

    // The waveform is read before the index and duration checks, so it is read even when the
    // recording is not added.
    val waveformData = musicDataExtractor.extractRawData(
        uri = uri,
        averageAmplitude = true
    )
    val audioDurationMs = musicDataExtractor.extractDurationMs(uri)
    val startTimelinePositionMs = voiceRecord.startPositionMs

    val timelineEffectIndex = calculateTimelineIndex(
        currentMusicEffects = currentEffects,
        startPositionMs = startTimelinePositionMs,
        minDurationMs = musicEditorConfig.minVoiceRecordingMs
    ) ?: return

    val durationAvailableMs = calculateEffectDurationMs(
        timelineIndex = timelineEffectIndex,
        startPositionMs = startTimelinePositionMs,
        totalDurationMs = audioDurationMs
    )

    if (durationAvailableMs < musicEditorConfig.minVoiceRecordingMs) {
        return
    }

    // The UUID comes straight from voiceRecord.id, with no duplicate check like the one the track
    // path has.
    val effect = EditorMusicEffect(
        uuid = voiceRecord.id,
        sourceUri = uri,
        sourceDurationMs = durationAvailableMs,
        startOnTimelineMs = startTimelinePositionMs,
        durationMsBeforeTrim = durationAvailableMs,
        startOnSourceMs = 0L,
        speed = 1.0f,
        timelineIndex = timelineEffectIndex,
        playUri = uri, // voice record will play "itself"
        effectDurationMs = audioDurationMs,
        sourceTitle = title,
        waveData = waveformData,
        type = MusicEffectType.VOICE
    ).recalculateEffect(effectsRepository.effects.speedStack)

    withContext(CoroutineDispatcherProvider.main) {
        addVoiceRecordMainStep(effect)
    }
}
