package com.fenriro.sdk.cameraui.data

import android.net.Uri
import com.fenriro.sdk.core.data.Session
import java.io.File
import java.util.Stack

/**
 * Helper to manage [Session] for Camera module.
 */
interface CameraSessionHelper {

    /**
     * Saves recordings as a session state and set it as current.
     * @param recordingUri Uri to recording to move to current session folder.
     * @param effects List of effect names applied during the session
     */
    fun saveRecording(recordingUri: Uri, effects: List<String>)

    /**
     * Removes recordings from session state.
     */
    fun deleteRecording(recordingUri: Uri)

    /**
     * Folder to store all Camera module recordings.
     */
    val cameraRecordingsStorage: File

    /**
     * Current Camera module session.
     */
    val currentSession: Session

    /**
     * Last sessions of Camera module.
     */
    val lastSession: Stack<Session>

    /**
     * Removes available sessions.
     */
    fun clearAll(): Boolean

    /**
     * Check if device has enough free space for recording with total duration = [totalDurationMs]
     * @param totalDurationMs total duration of single or multi-records.
     * @return false if device doesn't have enough space to store such video during it will be recorded.
     */
    fun hasEnoughSpace(totalDurationMs: Long, speed: Float = 1f): Boolean
}
