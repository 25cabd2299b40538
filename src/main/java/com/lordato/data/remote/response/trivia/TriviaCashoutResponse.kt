/*
 * Uses the same trivia envelope, with a cashout balance carried in Data.
 */
package com.lordato.data.remote.response.trivia

class TriviaCashoutResponse {
    var Message: String? = null
    var StatusCode:Int = 0
    var Success = false
    var Data: CashoutResponse? = null
}
