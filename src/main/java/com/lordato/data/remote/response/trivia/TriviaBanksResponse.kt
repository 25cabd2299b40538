/*
 * Wraps a bank list in the usual message, status code and success envelope.
 */
package com.lordato.data.remote.response.trivia

import java.util.ArrayList

class TriviaBanksResponse {
    var Message: String? = null
    var StatusCode:Int = 0
    var Success = false
    var banks:ArrayList<BanksResponse>?= null
}
