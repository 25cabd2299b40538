package com.fenriro.sdk.token.storage.provider

/**
 * Gives the licence token (empty until one is known).
 */
interface TokenProvider {
    val token: String
}
