/*
 * Maps an ApiException's numeric code to a TrackLoadingException. The four MubertStatusCode
 * license codes get their own types, 400–415 gives a client error and 500–505 a server error.
 */
package com.fenriro.sdk.audiobrowser.data

import com.fenriro.sdk.audiobrowser.domain.ApiExceptionParser
import com.fenriro.sdk.audiobrowser.mubert.ApiException

class MubertApiExceptionParser : ApiExceptionParser {
    override fun parse(e: ApiException): TrackLoadingException {
        // The license codes lie outside both ranges, so branch order does not change results: 404
        // gives ClientError, while 416 or 506 give Unknown.
        return when (e.code) {
            MubertStatusCode.LICENSE_IS_NOT_ACTIVE -> TrackLoadingException.ApiLincenseNotActive()
            MubertStatusCode.LICENSE_EXPIRED -> TrackLoadingException.ApiLicenseExpired()
            MubertStatusCode.LICENSE_NO_ACCESS -> TrackLoadingException.ApiLicenseNoAccess()
            MubertStatusCode.LICENSE_WRONG_API -> TrackLoadingException.ApiLicenseWrongApi()
            in 400..415 -> TrackLoadingException.ClientError()
            in 500..505 -> TrackLoadingException.ServerError()
            else -> TrackLoadingException.Unknown()
        }
    }
}
