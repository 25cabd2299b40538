package com.fenriro.sdk.core.ui

/**
 * The time after a click during which further clicks on the same view are dropped.
 */
enum class ClickInterval(val durationMs: Long) {
    NONE(0L),
    SHORT(300L),
    DEFAULT(1000L)
}
