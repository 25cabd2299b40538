/*
 * Uses the envelope alone, carrying only message, status code and success flag.
 */
package com.lordato.data.remote.response.trivia

class TriviaSuggestResponse {
    var Message: String? = null
    var StatusCode:Int = 0
    var Success = false
}
