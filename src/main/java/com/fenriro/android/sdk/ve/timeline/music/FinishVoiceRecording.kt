/*
 * Ends a voice recording by stopping the recorder, unmuting playback and measuring the recorded
 * span between startVoiceRecordPosition and the current player position, each adjusted through the
 * speed stack. A recording that is too short posts an error event and resets the recording state.
 * A longer one becomes a VoiceRecord with a random id, and its recorded bytes are written as a WAV
 * file. It is then added to the player as a VOICE music effect.
 */
package com.fenriro.android.sdk.ve.timeline.music

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.android.sdk.ve.timeline.music.domain.MusicEffectError
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.ve.ext.getAdjustedPositionWithSpeedEffects
import com.fenriro.sdk.ve.media.WavWriter
import com.fenriro.sdk.veui.domain.VoiceRecord
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import java.util.UUID

suspend fun MusicEditorViewModel.finishVoiceRecording() {
    voiceRecorder.stopRecording()
    playerManager.muteAudio(false)

    // A missing player position counts as 0.
    stopVoiceRecordPosition = playerPositionMsData.value?.toLong() ?: 0L

    // Both positions pass through the speed stack before subtracting, so an adjusted start of 2000
    // and an adjusted stop of 5000 give 3000 ms.
    val recordingDurationMs =
        getAdjustedPositionWithSpeedEffects(
            effectsRepository.effects.speedStack,
            stopVoiceRecordPosition
        ) -
                getAdjustedPositionWithSpeedEffects(
                    effectsRepository.effects.speedStack,
                    startVoiceRecordPosition
                )

    // The comparison is strict, so a duration equal to the minimum is accepted.
    if (recordingDurationMs < musicEditorConfig.minVoiceRecordingMs) {
        baseEffectError.postValue(Event(MusicEffectError.InvalidVoiceRecordingDurationError))
        resetVoiceRecording()
    } else {
        val filePath = voiceRecorder.getRecordingFile()
        voiceRecord = VoiceRecord(
            ParcelUuid(UUID.randomUUID()),
            startVoiceRecordPosition,
            stopVoiceRecordPosition,
            filePath.absolutePath
        )

        // Writes to the same file whose path is stored in voiceRecord.
        WavWriter.makeWav(
            filePath,
            voiceRecorder.getRecordedBytesArray(),
            voiceRecorder.channels,
            voiceRecorder.sampleRate
        )

        voiceRecord?.let {
            val fileUri = Uri.fromFile(filePath)
            val musicEffect = EditorMusicEffect(
                it.id,
                fileUri,
                recordingDurationMs,
                0L,
                it.startPositionMs,
                1f,
                0,
                fileUri,
                recordingDurationMs,
                null,
                "",
                recordingDurationMs,
                null,
                MusicEffectType.VOICE
            )

            playerManager.putMusicEffect(musicEffect)
        }
    }
}
