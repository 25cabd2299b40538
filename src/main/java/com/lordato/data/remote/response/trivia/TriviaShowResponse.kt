/*
 * Holds one show payload under the JSON key "show", without any status envelope.
 */
package com.lordato.data.remote.response.trivia

class TriviaShowResponse {
    var show : ShowResponse? = null
}
