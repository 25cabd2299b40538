/*
 * Implements SessionSerializer by forwarding each call to SessionJsonSerializer, always against
 * the session params file supplied by EditorSessionHelper. Camera track params, recordings and
 * effects therefore all share that one file.
 */
package com.fenriro.sdk.veui.data

import android.net.Uri
import com.fenriro.sdk.core.data.SessionSerializer
import com.fenriro.sdk.core.domain.SerializableCameraRecording
import com.fenriro.sdk.core.domain.SerializableCameraTrackParams
import com.fenriro.sdk.ve.data.EditorSessionHelper

class CameraSessionSerializer(
    private val editorSessionHelper: EditorSessionHelper
) : SessionSerializer {

    override fun serializeCameraTrack(value: SerializableCameraTrackParams?) {
        SessionJsonSerializer.serialize(editorSessionHelper.sessionParamsFile, value)
    }

    override fun deserializeCameraTrack(): SerializableCameraTrackParams? {
        return SessionJsonSerializer.deserializeCameraTrack(editorSessionHelper.sessionParamsFile)
    }

    /**
     * Only the uri's last path segment is stored, and a uri without one is skipped with no error.
     * removeRecording matches entries by that same segment.
     */
    override fun saveRecording(uri: Uri, effects: List<String>) {
        uri.lastPathSegment?.let { path ->
            SessionJsonSerializer.serialize(
                editorSessionHelper.sessionParamsFile,
                SerializableCameraRecording(path, effects)
            )
        }
    }

    override fun removeRecording(uri: Uri) {
        uri.lastPathSegment?.let { path ->
            SessionJsonSerializer.removeCameraRecording(
                editorSessionHelper.sessionParamsFile,
                path
            )
        }
    }

    /**
     * Without types, each entry is cut after its last colon, so "a:b:c" becomes "c". An entry with
     * no colon stays whole.
     */
    override fun deserializeCameraEffects(withTypes: Boolean): List<String> =
        SessionJsonSerializer.deserializeCameraEffects(editorSessionHelper.sessionParamsFile)
            .let { if (withTypes) it else it.map { el -> el.substringAfterLast(":") } }
}
