/*
 * Plain data holder pairing a recording's URI, kept as a String, with effect strings.
 */
package com.fenriro.sdk.core.domain

data class SerializableCameraRecording(
    val uri: String,
    val effects: List<String>
)
