package com.fenriro.sdk.core.data

import android.net.Uri

import com.fenriro.sdk.core.domain.SerializableCameraTrackParams

interface SessionSerializer {

    fun deserializeCameraTrack(): SerializableCameraTrackParams?

    fun serializeCameraTrack(value: SerializableCameraTrackParams?)

    /**
     * Returns list with effect names.
     * List contains effect types if [withTypes] is true
     */
    fun deserializeCameraEffects(withTypes: Boolean): List<String>

    /**
     * Links the effect list to the recording URI; removeRecording takes the same URI to drop it.
     */
    fun saveRecording(uri: Uri, effects: List<String>)

    /** drop all related entity if exists */
    fun removeRecording(uri: Uri)
}
