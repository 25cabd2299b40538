package com.fenriro.sdk.core.encoding

interface RecordingListener {
    fun onRecordingChanged(recording: Boolean)

    fun onRecordingProgress(recordedMs: Int)

    fun onRecordingCompleted(videoInfo: RecordedVideoInfo)

    fun onRecordingError(e: Exception)

    /** Stop was asked while nothing was recording. */
    fun onNoRecording()
}
