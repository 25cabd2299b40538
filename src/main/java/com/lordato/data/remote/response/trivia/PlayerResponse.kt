package com.lordato.data.remote.response.trivia

/**
 * The trivia player of the app user: name, avatar, referral code, balance, lives, weekly rank and the game settings.
 */
class PlayerResponse {
    var id: Int = 0
    var username: String? = null
    var avatar: String? = null
    var referral: String? = null
    var balance: Int = 0
    var lives: Int = 0
    var rank_weekly: Int = 0
    var settings: PlayerSettingResponse? = null
}
