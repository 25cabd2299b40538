/*
 * Holds an answer's id and text as mutable fields, with no behavior.
 */
package com.cyderex.models.signalr

class GameAnswer(
    var id: Int,
    var answer: String)
