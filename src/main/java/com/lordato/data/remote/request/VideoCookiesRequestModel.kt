package com.lordato.data.remote.request

/**
 * Asks for the signed cookies of a streamed video: the video's path.
 */
class VideoCookiesRequestModel {
    var path: String? = null
}
