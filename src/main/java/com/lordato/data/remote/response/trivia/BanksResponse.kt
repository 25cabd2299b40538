package com.lordato.data.remote.response.trivia

/**
 * A bank that trivia winnings can be paid out to.
 */
class BanksResponse {
    var id: Int = 0
    var name: String? = null

    override fun toString(): String = name ?: ""
}
