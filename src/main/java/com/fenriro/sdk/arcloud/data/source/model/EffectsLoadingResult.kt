package com.fenriro.sdk.arcloud.data.source.model

/**
 * A Success whose data is null still counts as not succeeded.
 */
val EffectsLoadingResult<*>.succeeded
    get() = this is EffectsLoadingResult.Success && data != null

/**
 * The result of loading effects: the data, or the exception that stopped it.
 */
sealed class EffectsLoadingResult<out T> {
    data class Success<out T>(val data: T) : EffectsLoadingResult<T>()
    data class Error(val exception: Exception) : EffectsLoadingResult<Nothing>()
}
