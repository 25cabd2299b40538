package com.fenriro.sdk.token.storage.provider

/**
 * Remote token api provider
 */
interface RemoteTokenApi {
    /**
     * This provider should implement retrofit2 interface over its client
     */
    suspend fun getToken(): Any
}
