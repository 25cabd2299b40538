package com.lordato.data.remote.response.trivia

/**
 * Where a live trivia show streams: the streaming host, port, application and stream name.
 */
class StreamingResponse {
    var host: String? = null
    var port: Int = 0
    var app: String? = null
    var stream: String? = null
}
