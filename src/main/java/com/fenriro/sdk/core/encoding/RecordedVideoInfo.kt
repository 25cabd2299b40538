package com.fenriro.sdk.core.encoding

/**
 * A finished recording: its file and its length in milliseconds.
 */
data class RecordedVideoInfo(
    val fileName: String,
    val recordedLength: Long
)
