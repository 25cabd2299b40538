package com.fenriro.sdk.core.data

import androidx.lifecycle.LiveData

/**
 * Holds the music track chosen for the current recording.
 */
interface AudioTrackHolder {
    val audioTrackData: LiveData<TrackData?>

    fun setAudioTrack(track: TrackData?)

    fun getAudioTrack(): TrackData?
}
