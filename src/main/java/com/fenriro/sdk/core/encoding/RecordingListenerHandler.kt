/*
 * Forwards recording events to a RecordingListener by posting each call to this Handler's looper,
 * which is the main looper by default. The listener therefore runs on that thread, in the order
 * the events were sent.
 */
package com.fenriro.sdk.core.encoding

import android.os.Handler
import android.os.Looper

/**
 * Passes recording events to the listener on the given looper's thread.
 */
class RecordingListenerHandler @JvmOverloads constructor(
    private val listener: RecordingListener,
    looper: Looper = Looper.getMainLooper()
) : Handler(looper) {

    fun sendRecordingChanged(recording: Boolean) {
        post { listener.onRecordingChanged(recording) }
    }

    fun sendRecordingProgress(recordedMs: Int) {
        post { listener.onRecordingProgress(recordedMs) }
    }

    fun sendRecordingCompleted(videoInfo: RecordedVideoInfo) {
        post { listener.onRecordingCompleted(videoInfo) }
    }

    /**
     * A preparation error reaches the listener as onRecordingError.
     */
    fun sendPrepareRecordError(e: Exception) {
        post { listener.onRecordingError(e) }
    }
}
