package com.lordato.data.remote.response.trivia

/**
 * The next trivia show: its id, schedule, prize amount, whether it is live (1) and, for a live show, its stream and
 * game hub.
 */
class ShowResponse {
    var id: Int = 0
    var schedule: String? = null
    var amount: Int = 0
    var live: Int = 0
    var signalrUrl: String? = null
    var streaming: StreamingResponse? = null
}
