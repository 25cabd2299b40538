/*
 * Settings for generated tracks: duration in seconds, bitrate, intensity, format and how many to
 * generate. Each has a default that applies when the constructor is called without it.
 */
package com.fenriro.sdk.audiobrowser.data

private const val GENERATED_TRACK_DURATION = 40 // sec
private const val GENERATED_TRACK_BITRATE = 128
private const val GENERATED_TRACK_INTENCITY = "medium"
private const val GENERATED_TRACK_FORMAT = "mp3"
private const val GENERATED_TRACKS_AMOUNT = 5

data class MubertApiConfig(
    val generatedTrackDurationSec: Int = GENERATED_TRACK_DURATION,
    val generateTrackBitrate: Int = GENERATED_TRACK_BITRATE,
    val generatedTrackIntencity: String = GENERATED_TRACK_INTENCITY,
    val generatedTrackFormat: String = GENERATED_TRACK_FORMAT,
    val generatedTracksAmount: Int = GENERATED_TRACKS_AMOUNT
)
