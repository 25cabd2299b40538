package com.fenriro.sdk.core.data

/**
 * Told when the device's gallery content changes.
 */
interface MediaContentChangeListener {
    fun onMediaContentChanged()
}
