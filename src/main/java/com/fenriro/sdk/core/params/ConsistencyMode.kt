package com.fenriro.sdk.core.params

/**
 * How the effect player's drawing keeps pace with the frames pushed into it.
 */
enum class ConsistencyMode {
    SYNCHRONOUS,
    ASYNCHRONOUS_CONSISTENT,
    ASYNCHRONOUS_INCONSISTENT,
    DEFAULT_SYNCHRONOUS_WHEN_TRACKING
}
