package com.fenriro.sdk.core.session

import com.fenriro.sdk.core.data.SessionParamsProvider
import java.io.File

/**
 * Keeps one screen's part of the current session ([currentSession]) in step with the session file.
 */
abstract class SessionProvider<T>(private val sessionParamsProvider: SessionParamsProvider) {

    protected val sessionParamsFile: File get() = sessionParamsProvider.sessionParamsFile

    abstract val currentSession: T

    /** Resets the stored data to the defaults. */
    abstract fun clearSession()

    /** Reloads [currentSession] from the session file. */
    abstract fun updateCurrentSessionData()

    /** Loads a restored (draft or last) session's data. */
    fun restoreSession() = updateCurrentSessionData()
}
