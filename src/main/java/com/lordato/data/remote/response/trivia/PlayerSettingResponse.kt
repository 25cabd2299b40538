/*
 * Maps the trivia player's tuning settings from hyphenated JSON keys onto Kotlin fields through
 * Gson's SerializedName. Every property has an initializer, so the class has a no-arg constructor.
 * Gson therefore keeps the defaults set here for any key the JSON omits. Keep-alive, chat delay,
 * max chat count and server timeout fall back to nonzero values, while the other counts fall back
 * to 0.
 */
package com.lordato.data.remote.response.trivia

import com.google.gson.annotations.SerializedName

class PlayerSettingResponse {
    @SerializedName("keep-alive")
    var keepAlive  = 40000

    @SerializedName("total-questions")
    var totalQuestions  = 0

    /**
     * Kept as a string, so callers must parse it and handle null when the key is absent.
     */
    @SerializedName("time-to-answer")
    var timeToAnswer : String? = null

    @SerializedName("goodbye-time")
    var goodbyeTime  = 0

    @SerializedName("chat-delay")
    var chatDelay  : Int = 1000

    @SerializedName("max-chat-count")
    var maxChatCount:Int =1000

    @SerializedName("winners-time")
    var winnersTime  = 0

    @SerializedName("correct-answer-time")
    var correctAnswerTime  = 0

    /**
     * Both disable flags default to false, so they stay off unless the JSON sets them true.
     */
    @SerializedName("disable-chat")
    var disableChat : Boolean = false

    @SerializedName("timeup-timer")
    var timeupTimer  = 0

    @SerializedName("red5pro-audio")
    var red5proAudio  : String? = null

    @SerializedName("disable-stream-refresh")
    var disableStreamRefresh : Boolean = false

    /**
     * These limits, payout values and descriptions arrive as strings and stay null when missing,
     * so any numeric use needs parsing and a null check.
     */
    @SerializedName("lifeline-questions-limit")
    var lifelineQuestionsLimit  : String? = null

    @SerializedName("max-streaming-user")
    var maxStreamingUser  : String? = null

    @SerializedName("max-streaming-user-msg")
    var maxStreamingUserMsg  : String? = null

    @SerializedName("payout-min")
    var payoutMin  : String? = null

    @SerializedName("payout-multiple")
    var payoutMultiple  : String? = null

    @SerializedName("invite-description")
    var inviteDescription  : String? = null

    @SerializedName("suggest-description")
    var suggestDescription  : String? = null

    @SerializedName("chat-messsge-limit")
    var chatMesssgeLimit  = 0
    @SerializedName("disable-chat-messsge")
    var disableChatMesssge  : String? = null
    @SerializedName("server-timeout")
    var serverTimeout  = 80000
}
