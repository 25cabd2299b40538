/*
 * Tells whether the editor can run on this device.
 */
package com.fenriro.sdk.core

interface SDKCompatibilityDetector {
    fun supportsEditor(): Boolean
}
