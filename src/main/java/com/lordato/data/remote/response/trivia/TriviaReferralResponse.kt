/*
 * Uses the envelope alone with no payload, so Success and StatusCode report the result.
 */
package com.lordato.data.remote.response.trivia

class TriviaReferralResponse {
    var Message: String? = null
    var StatusCode:Int = 0
    var Success = false
}
