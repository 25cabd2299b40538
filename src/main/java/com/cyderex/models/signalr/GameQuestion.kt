/*
 * Holds one question with its answer list and its flag and values, without checks.
 */
package com.cyderex.models.signalr

class GameQuestion(
    var id: Int,
    var question: String,
    var gameOrder: Int,
    var answers: List<GameAnswer>,
    var isLast: Boolean,
    var hash: String,
    var correct: Int)
