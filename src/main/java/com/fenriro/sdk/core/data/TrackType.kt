package com.fenriro.sdk.core.data

/**
 * Which sounds a track picker offers: all, music tracks only, or sound effects only.
 */
enum class TrackType {
    ALL, TRACK, EFFECT
}
