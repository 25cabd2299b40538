package com.fenriro.sdk.audiobrowser.domain

import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.mubert.ApiException

/** Turns an API response into the browser's data or a failure. */
interface Mapper<in I, out O> {
    fun map(params: I): Result<O>
}

/** Turns an API error (HTTP or in the body) into a [TrackLoadingException]. */
interface ApiExceptionParser {
    fun parse(e: ApiException): TrackLoadingException
}
