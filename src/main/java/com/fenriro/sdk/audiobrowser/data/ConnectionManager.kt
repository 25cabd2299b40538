/*
 * Exposes connectivity as a Boolean StateFlow, with start and stop listening calls.
 */
package com.fenriro.sdk.audiobrowser.data

import kotlinx.coroutines.flow.StateFlow

interface ConnectionManager {
    val hasConnection: StateFlow<Boolean>
    fun startListenConnectionChanges()
    fun stopListenConnectionChanges()
}
