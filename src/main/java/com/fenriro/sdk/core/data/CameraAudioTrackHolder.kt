/*
 * Keeps one camera audio track by storing it through the session serializer and mirroring it into
 * LiveData. getAudioTrack and the init block read the stored copy back, so observers see any saved
 * track as soon as the holder exists.
 */
package com.fenriro.sdk.core.data

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.core.domain.SerializableCameraTrackParams

class CameraAudioTrackHolder(private val sessionSerializer: SessionSerializer) : AudioTrackHolder {

    private val _audioTrackData = MutableLiveData<TrackData?>()

    override val audioTrackData: LiveData<TrackData?> get() = _audioTrackData

    override fun setAudioTrack(track: TrackData?) {
        // on camera, only one audio track at a time can exist
        val lastTrack = sessionSerializer.deserializeCameraTrack()
        // A null track clears the stored track. A track with the stored id keeps the stored
        // parameters rather than overwriting them.
        val newTrack = if (track == null) {
            null
        } else if (track.id != lastTrack?.id) {
            with(track) { SerializableCameraTrackParams(id, localUri, title) }
        } else {
            lastTrack
        }

        sessionSerializer.serializeCameraTrack(newTrack)

        setTrackImpl(track)
    }

    override fun getAudioTrack(): TrackData? {
        val lastTrack = sessionSerializer.deserializeCameraTrack()
        return lastTrack?.run { TrackData(id, title, localUri) }
    }

    private fun setTrackImpl(track: TrackData?) {
        // LiveData values can only be set directly on the main thread, so other threads must use
        // postValue.
        if (Thread.currentThread().id == Looper.getMainLooper().thread.id) {
            _audioTrackData.value = track
        } else {
            // calling it from background coroutines for example
            _audioTrackData.postValue(track)
        }
    }

    init {
        setTrackImpl(getAudioTrack())
    }
}
