package com.fenriro.android.sdk.ve.timeline.music

import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import kotlinx.coroutines.launch

suspend fun MusicEditorViewModel.beginVoiceRecording() {
    playerManager.muteAudio(true)
    // Passes the time left between the recording start position and the total duration; when it
    // runs out, the recording stops as if the user stopped it.
    voiceRecorder.startRecording(totalDurationMs - startVoiceRecordPosition) {
        viewModelScope.launch(CoroutineDispatcherProvider.main) { stopApplyingVoiceRecording() }
    }
}
