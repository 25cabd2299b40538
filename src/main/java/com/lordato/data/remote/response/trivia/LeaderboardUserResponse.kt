package com.lordato.data.remote.response.trivia

/**
 * One player of a trivia leaderboard: the app user's id, name, avatar and total winnings.
 */
class LeaderboardUserResponse {
    var user_id: String? = null
    var username: String? = null
    var avatar: String? = null
    var total: Int = 0
}
