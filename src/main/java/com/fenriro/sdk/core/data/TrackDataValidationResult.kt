/*
 * Outcome of checking a track; getDescription gives an error message for every value except
 * ACCEPTABLE.
 */
package com.fenriro.sdk.core.data

enum class TrackDataValidationResult {
    ACCEPTABLE,
    NETWORK_URL,
    WRONG_PATH,
    UNSUPPORTED_FORMAT,
    BROKEN_FILE,
    MIN_DURATION
}
