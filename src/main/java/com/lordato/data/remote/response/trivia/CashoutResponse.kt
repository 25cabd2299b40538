/*
 * Carries the balance returned by a cashout, defaulting to 0 until set.
 */
package com.lordato.data.remote.response.trivia

class CashoutResponse {
    var balance:Int? = 0
}
