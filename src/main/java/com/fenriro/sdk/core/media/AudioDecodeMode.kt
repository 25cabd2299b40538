package com.fenriro.sdk.core.media

/**
 * How decoded audio is kept: reduced for the waveform, normalized, or as it is.
 */
enum class AudioDecodeMode {
    REDUCE, NORMALIZE, AS_IS
}
