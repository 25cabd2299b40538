/*
 * Declares paired calls for registering and unregistering content observers, leaving both to
 * implementations.
 */
package com.fenriro.sdk.ve.domain

interface MediaContentObserver {

    fun registerContentObservers()
    fun unregisterContentObservers()
}
