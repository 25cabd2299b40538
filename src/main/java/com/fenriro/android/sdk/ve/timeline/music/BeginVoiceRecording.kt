package com.fenriro.android.sdk.ve.timeline.music

suspend fun MusicEditorViewModel.beginVoiceRecording() {
    playerManager.muteAudio(true)
    // Passes the time left between the recording start position and the total duration.
    voiceRecorder.startRecording(totalDurationMs - startVoiceRecordPosition) {
        onVoiceRecordingStarted()
    }
}
