/*
 * Uses the trivia envelope, whose Data carries the total and weekly leaderboards.
 */
package com.lordato.data.remote.response.trivia

class TriviaLbResponse {
    var Message: String? = null
    var StatusCode:Int = 0
    var Success = false
    var Data: LeaderboardResponse? = null
}
