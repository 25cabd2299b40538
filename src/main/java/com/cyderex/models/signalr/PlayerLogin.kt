/*
 * Holds a player's id, username and avatar as mutable fields, no logic.
 */
package com.cyderex.models.signalr

class PlayerLogin(
    var id: Int,
    var username: String,
    var avatar: String)
