package com.fenriro.sdk.token.storage.provider

/**
 * Turns the answer of the token server ([RemoteTokenApi.getToken]) into the token.
 */
fun interface RemoteTokenMapper {
    fun map(response: Any): String
}
