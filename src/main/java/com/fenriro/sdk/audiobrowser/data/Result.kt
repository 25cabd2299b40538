package com.fenriro.sdk.audiobrowser.data

/**
 * Outcome of a loader or mapper call: the data, or the failure as a [TrackLoadingException].
 */
sealed class Result<out T> {
    data class Data<out T>(val data: T) : Result<T>()
    data class Failure(val exception: TrackLoadingException) : Result<Nothing>()
}
