/*
 * Uses the trivia envelope, with a player payload in Data, null when absent.
 */
package com.lordato.data.remote.response.trivia

class TriviaPlayerResponse {
    var Message: String? = null
    var StatusCode:Int = 0
    var Success = false
    var Data: PlayerResponse? = null
}
