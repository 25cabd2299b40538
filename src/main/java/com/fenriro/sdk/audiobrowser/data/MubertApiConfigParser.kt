/*
 * Builds a MubertApiConfig from a JSON object read from a stream. Every key is required here,
 * because the constructor defaults are not used: a missing key makes JSONObject throw
 * JSONException.
 */
package com.fenriro.sdk.audiobrowser.data

import java.io.IOException
import java.io.InputStream
import org.json.JSONException
import org.json.JSONObject

object MubertApiConfigParser {
    private const val KEY_GENERATED_TRACK_DURATION = "generatedTrackDurationSec"
    private const val KEY_GENERATED_TRACK_BITRATE = "generatedTrackBitrate"
    private const val KEY_GENERATED_TRACK_INTENCITY = "generatedTrackIntencity"
    private const val KEY_GENERATED_TRACK_FORMAT = "generatedTrackFormat"
    private const val KEY_GENERATED_TRACKS_AMOUNT = "generatedTracksAmount"

    @Throws(JSONException::class, IOException::class)
    fun parse(inputStream: InputStream): MubertApiConfig {
        // Reads the whole stream as text and closes it through use; text that is not a valid JSON
        // object throws JSONException.
        val json = JSONObject(inputStream.bufferedReader().use { it.readText() })
        return MubertApiConfig(
            generatedTrackDurationSec = json.getInt(KEY_GENERATED_TRACK_DURATION),
            generateTrackBitrate = json.getInt(KEY_GENERATED_TRACK_BITRATE),
            generatedTrackIntencity = json.getString(KEY_GENERATED_TRACK_INTENCITY),
            generatedTrackFormat = json.getString(KEY_GENERATED_TRACK_FORMAT),
            generatedTracksAmount = json.getInt(KEY_GENERATED_TRACKS_AMOUNT),
        )
    }
}
