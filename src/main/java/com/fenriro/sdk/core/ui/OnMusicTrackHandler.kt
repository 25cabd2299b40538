package com.fenriro.sdk.core.ui

import com.fenriro.sdk.core.data.TrackData

/**
 * Takes the track picked in a music browser (null when the track is removed).
 */
interface OnMusicTrackHandler {
    fun handleMusicTrack(trackData: TrackData?)
}

/**
 * A screen that plays the chosen track, so the browser marks it as the active one.
 */
interface ActiveAudioTrackObserver
