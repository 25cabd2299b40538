package com.fenriro.sdk.audiobrowser.domain

/** Where a track's file is: on the device or on the music server. */
enum class TrackSource { LOCAL, REMOTE }
