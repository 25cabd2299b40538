/*
 * Holds shared keys, names and numbers for the trivia screens as mutable properties of a singleton
 * object, so any code can reassign them at runtime. TriviaTabFragment uses BALANCE, LIVES,
 * STREAMING, STREAMING_AUDIO, SIGNALR_URL and GAME_ID as Intent extra keys.
 */
package com.cyderex.helpers

object Constants {
    var FAQ: String = "faq"
    var RULES: String = "rules"
    var BALANCE: String = "balance"
    var LIVES: String = "lives"
    var STREAMING: String = "streaming"
    var STREAMING_AUDIO: String = "streamingAudio"
    var SIGNALR_URL: String = "signalrUrl"
    var GAME_ID: String = "gameId"
    var CNIC_LENGHT: Int = 13
    var PHONE_LENGHT: Int = 12
    /**
     * Read as a date-format pattern, this gives day, short month name, 12-hour time and an AM/PM
     * marker.
     */
    var SHOW_DATE_FORMAT: String = "dd MMM, hh:mm a"
    var DISCONNECT: String = "DisconnectPlayer"
    var WATCH: String = "watch"
    var END: String = "End"
    var PLAYER_LOGIN: String = "PlayerLogin"
    var RECEIVE_QUESTION: String = "ReceiveQuestion"
    var SEND_ANSWER: String = "Answer"
    var ANSWER_ACKNOWLEDGE: String = "AnswerAcknowledge"
    var LIFE: String = "life"
    var LIFE_ACKNOWLEDGE: String = "LifeReceived"
    var PLAYER_CHAT: String = "PlayerChat"
    var CHAT_ACKNOWLEDGE: String = "Chat"
    var RECEIVE_CORRECT: String = "ReceiveCorrect"
    var RECEIVE_WINNERS: String = "ReceiveWinners"
    var STATS: String = "Stats"
    var LIFE_FAILURE: String = "LifeFailure"
    var ALLOW_FORCE_PLAY: String = "AllowForcePlay"
    var RECONNECT_DELAY: Long = 2000
    var TSR_KEEP_ALIVE: Long = 40000
    var TSR_SERVER_TIMEOUT: Long = 80000
    var RECONNECT_MAX_TRY: Int = 5
    var DEFAULT_CHAT_LIMIT: Int = 60
    var MAX_CHAT_LIMIT: Int = 1000
    var CHAT_DELAY: Long = 1000L
    var QUESTION_WARNING_TIME: Int = 0

    /**
     * The values sent under TRIVIA_ACTIVITY_RESULT_TYPE. TriviaTabFragment acts on 2 and 3 only,
     * and a missing extra reads as 0, which matches none of them.
     */
    var TRIVIA_ACTIVITY_RESULT_BACK: Int = 1
    var TRIVIA_ACTIVITY_RESULT_API_CALL: Int = 2
    var TRIVIA_ACTIVITY_RESULT_RESET_VIEW: Int = 3
    var TRIVIA_ACTIVITY_RESULT_TYPE: String = "TriviaActivityResultType"
}
