package com.fenriro.sdk.core.data

import android.content.Context
import android.net.Uri

/**
 * Gives the newest picture or video of the gallery (the camera shows it on its gallery button).
 */
interface LastMediaResourceProvider {

    fun getLastResourceUri(): Uri?

    fun getLastItemUri(context: Context): Result =
        getLastResourceUri()?.let { Result.Content(it) } ?: Result.NotAvailable

    sealed class Result {
        data class Content(val uri: Uri) : Result()
        object NotAvailable : Result()
    }
}
