package com.fenriro.sdk.core

/**
 * Call initialize before use and release afterwards to free its resources.
 */
interface IUtilityManager {
    /**
     * Must be called in order to initialize utility manager.
     */
    fun initialize()

    /**
     * Must be called to release resources required by IUtilityManager.
     */
    fun release()
}
